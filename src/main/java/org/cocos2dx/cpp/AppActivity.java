/*
 * The cocos2d-x launcher activity, which stores itself statically and hands itself to the screen,
 * ad, camera, analytics, account SDK and billing bridges during onCreate.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zensavio.gpublib.AdMobWrapper;
import com.zensavio.gpublib.AnalyticsWrapper;
import com.zensavio.gpublib.AppBillingManager;
import com.zensavio.gpublib.Screen;
import com.zensavio.vitamin.android.CameraUtilInterface;

import hk.com.cyrolia.funtownsdk.CyroliaSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher. Keeps its instance for the bridges and sets them going.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and never cleared here, so getActivity returns null until the first onCreate
     * has run.
     */
    private static AppActivity s_Activity;

    public static Activity getActivity() {
        return s_Activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity is set up first, before any bridge receives this activity or its frame
        // layout.
        super.onCreate(savedInstanceState);
        s_Activity = this;
        Screen.setActivity(this);
        AdMobWrapper.setActivity(this);
        CameraUtilInterface.init(mFrameLayout);
        AnalyticsWrapper.Initialize(getApplicationContext());
        // The account SDK is started locked to portrait orientation.
        CyroliaSDK.sharedInstance().sdkInitialize(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppBillingManager.getInstance().initialize(this);
    }
}
