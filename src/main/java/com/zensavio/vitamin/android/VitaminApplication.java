/*
 * Application entry point: after BaseApplication.onCreate, on API 29 and above it gets the
 * AudioManager and hands it to AudioCaptureHelper.enableAudioPlaybackCapture; below 29 it does
 * nothing more.
 */
package com.zensavio.vitamin.android;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import base.BaseApplication;

import audio.AudioCaptureHelper;

public class VitaminApplication extends BaseApplication {
    private final static String TAG = "VitaminApplication";

    private static final String VITAMIN_PROD_APP_PACKAGE_NAME = "com.example.prodapp";

    private void allowAudioPlaybackCapture() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        // A missing audio service only logs a warning, and startup goes on.
        if (audioManager == null) {
            Log.w(TAG, "AudioManager is not available");
            return;
        }

        AudioCaptureHelper.enableAudioPlaybackCapture(audioManager);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "VitaminApplication initialize");

        allowAudioPlaybackCapture();
    }
}
