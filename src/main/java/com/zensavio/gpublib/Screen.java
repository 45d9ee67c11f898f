/*
 * Controls keep-screen-on and orientation for the cocos2d-x host activity, and applies every
 * change on the main thread. Two separate keep-on paths exist: keepScreen sets the window flag on
 * AppActivity.getActivity(), while setKeepScreenOn sets the property on the GL surface view of the
 * activity stored by setActivity. setActivity must run before getKeepScreenOn or setKeepScreenOn
 * is called.
 */
package com.zensavio.gpublib;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import org.cocos2dx.cpp.AppActivity;

public class Screen {
	private static AppActivity s_Activity;

	/**
	 * Reads the view property on the calling thread; it reflects setKeepScreenOn, not the window
	 * flag that keepScreen sets.
	 */
	public static boolean getKeepScreenOn() {
		return Screen.s_Activity.getGLSurfaceView().getKeepScreenOn();
	}

	public static void keepScreen(boolean keep) {
		// Posting through a main-looper Handler lets callers use this from any thread; the change
		// takes effect after this method has returned.
		final Handler handler = new Handler(Looper.getMainLooper());
		if(keep) {
			Log.d("Screen::keepScreen", "ON");
			handler.post(new Runnable() {
				public void run() {
					AppActivity.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}
		else {
			Log.d("Screen::keepScreen", "OFF");
			handler.post(new Runnable() {
				public void run() {
					AppActivity.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}
	}

	public static void setActivity(AppActivity activity) {
		Screen.s_Activity = activity;
	}

	public static void setKeepScreenOn(final boolean IS_KEEP_ON) {
		Screen.s_Activity.runOnUiThread(new Runnable() {
			public void run() {
				Screen.s_Activity.getGLSurfaceView().setKeepScreenOn(IS_KEEP_ON);
			}
		});
	}

	/**
	 * 0 selects unspecified orientation, 1 portrait and 2 landscape; any other value posts
	 * nothing.
	 */
	public static void setRequestedOrientation(int orientation) {
		final Handler handler = new Handler(Looper.getMainLooper());
		if(orientation == 0) {
			Log.d("Screen", "setRequestedOrientation(ALL)");
			handler.post(new Runnable() {
				public void run() {
					AppActivity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
			});
		}

		if(orientation == 1) {
			Log.d("Screen", "setRequestedOrientation(PORTRAIT)");
			handler.post(new Runnable() {
				public void run() {
					AppActivity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			});
		}

		// Values 0 and 1 end here after posting their own change, so each call posts at most one
		// change.
		if(orientation != 2) {
			return;
		}

		Log.d("Screen", "setRequestedOrientation(LANDSCAPE)");
		handler.post(new Runnable() {
			public void run() {
				AppActivity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
	}
}
