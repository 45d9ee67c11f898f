/*
 * Runs the camera helpers through CameraUtilInterface and finds the CameraSurfaceView they add to
 * the activity's window. The surface callbacks are called by hand with an 800x600 surface. The
 * test then waits for dispatchEvent calls to native code: cameraPreviewStart, then TOOK_PHOTO
 * after takePicture, then waitingForSurfaceDestroyed after stopCamera and the surface's
 * destruction. The photo must carry the expected name and width after the shot and be gone by the
 * end. restartPreview must swap the shown view for a new one.
 */
package com.zensavio.vitamin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.hardware.Camera;

import java.io.File;

import natives.NativeSide;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * Returns the view shown in the activity's window, or null when none is shown.
     */
    static CameraSurfaceView preview(AppActivity activity) {
        return AppRun.find(activity.getWindow().getDecorView(), CameraSurfaceView.class);
    }

    @Test
    public void previewPhotoStopAndCleanUp() {
        AppActivity activity = AppRun.start();
        CameraUtilInterface.startCameraOnBackground();
        AppRun.waitFor(() -> preview(activity) != null);
        CameraSurfaceView view = preview(activity);
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 0, 800, 600);
        AppRun.waitFor(() -> NativeSide.callsOf("dispatchEvent").contains("dispatchEvent(cameraPreviewStart)"));
        // A fresh open of camera 0 reads back the parameters the view set.
        Camera.Parameters chosen = Camera.open(0).getParameters();
        // For an 800x600 surface, both the chosen preview and the chosen picture are 640 wide.
        assertEquals(640, chosen.getPreviewSize().width);
        assertEquals(640, chosen.getPictureSize().width);

        CameraUtilInterface.takePicture();
        AppRun.waitFor(() -> NativeSide.callsOf("dispatchEvent").contains("dispatchEvent(TOOK_PHOTO)"));
        File photo = new File(CameraUtilInterface.getPhotoPath());
        assertEquals("photo1.jpg", photo.getName());
        // The saved file decodes to a 640-wide bitmap, the picture size chosen above.
        assertEquals(640, BitmapFactory.decodeFile(photo.getPath()).getWidth());

        CameraUtilInterface.stopCamera();
        // stopCamera removes the view first, and the surface is destroyed only afterwards.
        AppRun.waitFor(() -> preview(activity) == null);
        view.surfaceDestroyed(view.getHolder());
        AppRun.waitFor(() -> NativeSide.callsOf("dispatchEvent").contains("dispatchEvent(waitingForSurfaceDestroyed)"));
        // The photo taken earlier is deleted by the end of the shutdown.
        assertFalse(photo.exists());
    }

    @Test
    public void startingAgainReplacesTheShownView() {
        AppActivity activity = AppRun.start();
        CameraUtilInterface.startCameraOnBackground();
        AppRun.waitFor(() -> preview(activity) != null);
        CameraSurfaceView first = preview(activity);
        CameraUtilInterface.restartPreview();
        // restartPreview replaces the shown view with a new one, and afterwards exactly one is in
        // the window.
        AppRun.waitFor(() -> preview(activity) != first);
        assertEquals(1, AppRun.findAll(activity.getWindow().getDecorView(), CameraSurfaceView.class).size());
    }
}
