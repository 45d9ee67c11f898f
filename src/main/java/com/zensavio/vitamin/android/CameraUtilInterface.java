/*
 * Static entry points through which game code shows, hides and uses the camera view. init must be
 * given the layout before startCameraOnBackground runs; on the UI thread it makes the GL surface
 * translucent, replaces any current camera view, and raises the GL view on top so that game
 * drawing shows over the preview. photoCount numbers the photos: takePicture increments it before
 * capturing, so numbering starts at 1, and getPhotoPath names the latest file.
 */
package com.zensavio.vitamin.android;

import android.graphics.PixelFormat;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CameraUtilInterface {
	static final String TAG = "CameraUtilInterface";
	static String _msg;
    public static boolean isRunningCamera = false;
    private static AbstractCameraSurfaceView _cameraView;
    private static FrameLayout _cameraLayout;
    /**
     * Shared photo counter; it is never reset here, so numbers keep rising across camera sessions.
     */
    private static int photoCount = 0;
	
    public static String getPhotoPath() {
    	String path = AppActivity.getActivity().getFilesDir() + "/photo";
        // After two takePicture calls this returns photo2.jpg in the files directory, the same
        // name the picture callback writes.
        path = path + photoCount + ".jpg";
        return path;
	}
	
	public static void init(FrameLayout layout) {
		_cameraLayout = layout;
	}
    
    public static void restartPreview() {
    	startCameraOnBackground();
    }
    
	public static void startCameraOnBackground() {
        ((Cocos2dxActivity)AppActivity.getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
                glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                
	            // A view already shown is removed first, so only one view holds the camera.
	            if (_cameraView != null) {
	            	_cameraLayout.removeView(_cameraView);
	            }
	            _cameraView = new CameraSurfaceView(AppActivity.getActivity());
	            
				// Tells the new view the next photo number, which it uses as its deletion bound on
				// teardown until a photo is taken.
				_cameraView.setPhotoCnt(photoCount + 1);
				_cameraLayout.addView(_cameraView);
				glView.setZOrderOnTop(true);
				// GLSurfaceView の表示状態を切り替え直す
				glView.setVisibility(View.INVISIBLE);
				glView.setVisibility(View.VISIBLE);
            }
        });
	}
    
    /**
     * カメラを表示しているビューを削除
     */
    public static void stopCamera() {
    	// With no camera view shown there is nothing to remove.
    	if(_cameraView == null) return;
    	((Cocos2dxActivity)AppActivity.getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	_cameraLayout.removeView(_cameraView);
            	_cameraView = null;
                SurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
                glView.setZOrderOnTop(false);
            }
        });
    }
    
    /**
     * 写真撮影
     */
    public static void takePicture() {
    	// The pre-increment makes the number passed match the value getPhotoPath reports
    	// afterwards.
    	_cameraView.takePhoto(++photoCount);
	}
}
