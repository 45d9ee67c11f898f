package com.zensavio.vitamin.android;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CameraSurfaceView's choice of preview and picture sizes. */
@RunWith(RobolectricTestRunner.class)
public class CameraSizeTest {
    /** Preview and picture sizes chosen for a surface, as "WxH WxH". */
    static String choose(AppActivity activity, String previews, String pictures, int width, int height) {
        Camera device = Camera.open(0);
        Camera.Parameters supported = device.getParameters();
        supported.set("preview-size-values", previews);
        supported.set("picture-size-values", pictures);
        device.setParameters(supported);
        CameraSurfaceView view = new CameraSurfaceView(activity);
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 0, width, height);
        Camera.Parameters chosen = Camera.open(0).getParameters();
        view.surfaceDestroyed(view.getHolder());
        return chosen.getPreviewSize().width + "x" + chosen.getPreviewSize().height + " "
                + chosen.getPictureSize().width + "x" + chosen.getPictureSize().height;
    }

    @Test
    public void sizeChoices() {
        AppActivity activity = AppRun.start();
        // The widest preview within 1920 that is at least as wide as the surface; the same picture size.
        assertEquals("1280x720 1280x720", choose(activity, "1280x720,2560x1440,1440x1080", "2560x1440,1280x720,1440x1080", 1600, 900));
        // No preview as wide as the surface: the widest within 1920; the largest picture of its ratio within 1920.
        assertEquals("1920x1080 1280x720", choose(activity, "1920x1080,640x480", "4000x2250,1280x720,640x480", 2160, 1080));
        // Only larger pictures of the ratio: the smallest of them.
        assertEquals("1920x1080 3840x2160", choose(activity, "1920x1080", "4000x2250,3840x2160", 1920, 1080));
        // No preview shares a ratio with a picture: the widest preview within 1920; the smallest picture within 1920.
        assertEquals("1280x720 1500x1000", choose(activity, "1280x720,640x480", "1500x1000", 1600, 900));
    }
}
