/*
 * Starts the app through AppRun and checks that startup ties the bridges to the one activity: the
 * application class, AppActivity's static activity, the Cocos2dx context, the GL surface view and
 * the member SDK's context. It prints these before asserting, so the output shows what came up
 * even when an assertion fails.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.zensavio.vitamin.android.VitaminApplication;

import hk.com.cyrolia.funtownsdk.CyroliaSDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the README's start command runs this test and prints what came up. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void appStartsWithTheBridgesSetGoing() {
        AppActivity activity = AppRun.start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The game view is expected two levels down, as the first child of the content frame's
        // first child. Any other layout throws ClassCastException or NullPointerException here.
        View gameView = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("activity: " + AppActivity.getActivity().getClass().getName()
                + ", content: " + content.getChildAt(0).getClass().getSimpleName()
                + " holding " + gameView.getClass().getSimpleName());
        System.out.println("member SDK context: " + CyroliaSDK.sharedInstance().getContext());

        assertTrue(RuntimeEnvironment.getApplication() instanceof VitaminApplication);
        assertSame(activity, AppActivity.getActivity());
        assertSame(activity, Cocos2dxActivity.getContext());
        assertSame(Cocos2dxGLSurfaceView.getInstance(), gameView);
        assertSame(activity, CyroliaSDK.sharedInstance().getContext());
    }
}
