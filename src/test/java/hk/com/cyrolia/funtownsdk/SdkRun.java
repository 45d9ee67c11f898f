package hk.com.cyrolia.funtownsdk;

import android.app.Activity;
import android.content.Intent;

import hk.com.cyrolia.CyroliaSDKHelper;

import java.io.IOException;

import mobileapi.MobileApiServer;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppRun;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app up with the member SDK pointed at the stand-in server, as the game starts it. */
final class SdkRun {
    static MobileApiServer server;

    private SdkRun() {
    }

    static AppActivity start() throws IOException {
        server = MobileApiServer.start();
        AppActivity activity = AppRun.start();
        CyroliaSDKHelper.addConnectionAdapter(0);
        CyroliaSDKHelper.addConnectionAdapter(1);
        return activity;
    }

    static AppActivity startWithSession() throws IOException {
        AppActivity activity = start();
        CyroliaSDKHelper.startSession("yume", "s1", "gid1", true, false);
        AppRun.waitFor(CyroliaSDKHelper::isSessionStarted);
        return activity;
    }

    static String uid() {
        return CyroliaSDK.sharedInstance().userCyroliaID;
    }

    /** The screen the SDK asked to start, created as the system would. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The member centre, opened as the game opens it, once it lists the adapters. */
    static FTUserInfoActivity memberCentre(Activity app) {
        CyroliaSDKHelper.openCyroliaUserInfo();
        FTUserInfoActivity info = opened(app, FTUserInfoActivity.class);
        AppRun.waitFor(() -> info.listView.getAdapter().getCount() == 2);
        return info;
    }

    /** The login screen, opened from the member centre's member-account row. */
    static FTUserLoginActivity loginScreen(Activity app) {
        MemberCentreTest.row(memberCentre(app).listView, "cyrolia").performClick();
        return opened(app, FTUserLoginActivity.class);
    }

    /** Waits for the SDK's alert and returns its message. */
    static String alert() {
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        ShadowAlertDialog.reset();
        return message;
    }
}
