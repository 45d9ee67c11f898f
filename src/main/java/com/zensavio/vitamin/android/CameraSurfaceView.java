/*
 * Shows a camera preview on a SurfaceView under the Cocos2d-x GL view and saves each capture as
 * photo<n>.jpg in the app files directory. The surface callbacks drive the camera's life:
 * surfaceCreated opens the first back-facing camera (or camera 0) and attaches the holder,
 * surfaceChanged picks the preview and picture sizes and starts the preview, and surfaceDestroyed
 * releases the camera and deletes the numbered photos. takePhoto stores the photo number in _cnt,
 * which the picture callback then reads to name the file. Events go to the game engine when the
 * preview starts, after each saved photo, and on teardown.
 */
package com.zensavio.vitamin.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zensavio.gpublib.EventDispatcherUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CameraSurfaceView 
extends AbstractCameraSurfaceView
implements SurfaceHolder.Callback
{
	/**
	 * Opened in surfaceCreated and set back to null in surfaceDestroyed; restartPreview,
	 * surfaceChanged and takePhoto all need it to be open.
	 */
	private Camera _camera;
	/**
	 * Photo number shared by takePhoto, the picture callback (which writes photo<_cnt>.jpg) and
	 * surfaceDestroyed (which deletes photo1 to photo<_cnt>).
	 */
	private int _cnt = 0;
		
	/**
	 * Upper width limit for the preview and for most of the picture-size fallbacks in
	 * surfaceChanged.
	 */
	private static int MAX_WIDTH = 1920; // 最大幅
	
    /**
     * Registering this view as its own holder callback is what routes the surface lifecycle into
     * surfaceCreated, surfaceChanged and surfaceDestroyed.
     */
    public CameraSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
        setZOrderOnTop(false);
    }
    
    /**
     * View の表示・非表示が切り替わった時
     * @param changedView
     * @param visibility
     */
    @Override
    public void onVisibilityChanged(View changedView , int visibility) {
    	super.onVisibilityChanged(changedView, visibility);
    	// Hiding the view only stops the preview; the camera stays open, so showing the view again
    	// can restart the preview at once.
    	if (visibility == View.VISIBLE) {
    		if (_camera != null) {
    			_camera.startPreview();
    		}
    	} else {
    		if (_camera != null) {
    			_camera.stopPreview();
    		}
    	}    	
    }
	
	/**
     * カメラプレビューを再開する
     */
    public void restartPreview() {
    	// After takePicture the Camera API leaves the preview stopped, so this call is what
    	// resumes it.
    	_camera.startPreview();
    }
    
    @Override
    public void setPhotoCnt(int cnt) {
    	this._cnt = cnt;
    }
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		Camera.Parameters cameraParam = _camera.getParameters();
        List<Camera.Size> supportedPreviewSizes = cameraParam.getSupportedPreviewSizes();
        List<Camera.Size> supportedPictureSizes = cameraParam.getSupportedPictureSizes();
        List<Camera.Size> supportedPreviewSizes2 = new ArrayList<Camera.Size>();
        List<Camera.Size> supportedPictureSizes2 = new ArrayList<Camera.Size>();        
        // Keeps each preview/picture pair with the same aspect ratio, compared by integer
        // cross-multiplication so there is no float rounding: 1920x1080 and 1280x720 match because
        // 1920*720 = 1280*1080 = 1382400. A preview size that matches k picture sizes is added k
        // times, which does not change the maximum searches below.
        for (Camera.Size previewSize : supportedPreviewSizes) {
        	for (Camera.Size pictureSize : supportedPictureSizes) { 
                if (previewSize.width * pictureSize.height == pictureSize.width * previewSize.height)
                {
                	supportedPreviewSizes2.add(previewSize);
                	supportedPictureSizes2.add(pictureSize);
                }
        	}
        }
        
        // The float cast avoids integer division: a 1080x1920 portrait surface gives 0.5625, so
        // every landscape preview size passes the ratio test below.
        float surfaceRatio = (float)width / height;
        Camera.Size previewSize = null;
        Camera.Size pictureSize = null;
        
        // MAX_WIDTH 以下かつ画面比率以上のサイズの中で一番大きい解像度をプレビューに使う
        previewSize = null;
        int maxWidth = 0;
        for (Camera.Size size : supportedPreviewSizes2) {
        	// The strict > keeps the first of several sizes with the same width.
        	if(MAX_WIDTH >= size.width && size.width > maxWidth  && ((float)size.width / size.height) >= surfaceRatio) {
        		maxWidth = size.width;
        		previewSize = size;
        	}
        }

        if (previewSize == null) {
        	// 該当がなければ、MAX_WIDTH 以下で一番大きい解像度
            maxWidth = 0;
            for (Camera.Size size : supportedPreviewSizes2) {
            	if(MAX_WIDTH >= size.width && size.width > maxWidth) {
            		maxWidth = size.width;
            		previewSize = size;
            	}
            }
        }
        // 比率の合う組がなければ、全プレビューサイズの中で MAX_WIDTH 以下で一番大きい解像度
        if (previewSize == null) {
            maxWidth = 0;
            // Reached only when no preview size shares a ratio with any picture size, so the
            // picture searches below that use the paired list may find nothing.
            for (Camera.Size size : supportedPreviewSizes) {
            	if(MAX_WIDTH >= size.width && size.width > maxWidth) {
            		maxWidth = size.width;
            		previewSize = size;
            	}
            }
        }

    	// プレビューの解像度から、同じ解像度を取得
        pictureSize = null;
        // An exact size match is preferred, so that the photo frames the same view as the preview;
        // break keeps the first match.
        for (Camera.Size size : supportedPictureSizes2) {
        	if(size.width == previewSize.width && size.height == previewSize.height) {
            	pictureSize = size;
            	break;
            }
        }
        
        // 同じ解像度がなければ、MAX_WIDTH 以下でプレビューと比率が同じ & 一番大きい解像度
        if(pictureSize == null) {
	        int pictureMaxWidth = 0;
	        for (Camera.Size size : supportedPictureSizes2) {
	        	// Among picture sizes with the same ratio as the preview, the widest one no wider
	        	// than MAX_WIDTH is chosen.
	        	if(MAX_WIDTH >= size.width && previewSize.width * size.height == previewSize.height * size.width && size.width > pictureMaxWidth) {
	        		pictureMaxWidth = size.width;
	        		pictureSize = size;
	        	}
	        }
        }
        // 同じ解像度がなければ、MAX_WIDTH より大きくてプレビューと比率が同じ & 一番小さい解像度
        if(pictureSize == null) {
	        int pictureMinWidth = Integer.MAX_VALUE;
	        for (Camera.Size size : supportedPictureSizes2) {
	        	// Only sizes wider than MAX_WIDTH remain, so the smallest of them is taken: if the
	        	// same-ratio sizes are 2592 and 4000 wide, 2592 is chosen.
	        	if(MAX_WIDTH < size.width && previewSize.width * size.height == previewSize.height * size.width && size.width < pictureMinWidth) {
	        		pictureMinWidth = size.width;
	        		pictureSize = size;
	        	}	
	        }
        }
        // 同じ解像度がなければ、プレビューのアスペクト比に近い & 一番小さい解像度
        if(pictureSize == null) {
	        // The tolerance is ±0.01: a 1280x720 preview (1.7778) accepts ratios from 1.7678 to
	        // 1.7878, and the narrowest width is kept.
	        float previewRatio = (float)previewSize.width / previewSize.height;
	        float targetRatio = previewRatio;
	        int pictureMinWidth = Integer.MAX_VALUE;
	        for (Camera.Size size : supportedPictureSizes2) {
	        	float ratio = (float)size.width / size.height;
	        	if(MAX_WIDTH >= size.width && targetRatio - 0.01 <= ratio && ratio <= targetRatio + 0.01 && size.width < pictureMinWidth) {
	        		pictureMinWidth = size.width;
	        		pictureSize = size;
	        	}
	        }
        }
        // それでもなければ、全撮影サイズの中でアスペクト比が近いもの（最後に見つかったもの）
        if(pictureSize == null) {
        	float previewRatio = (float)previewSize.width / previewSize.height;
        	float targetRatio = previewRatio;
        	// The full list is scanned with no width limit and no break, so the last size in the
        	// tolerance wins.
        	for (Camera.Size size : cameraParam.getSupportedPictureSizes()) {
	        	float ratio = (float)size.width / size.height;
	        	if(targetRatio - 0.01 <= ratio && ratio <= targetRatio + 0.01) {
	        		pictureSize = size;
	        	}
        	}
        }
        // それでもなければ、MAX_WIDTH 以下で一番小さい解像度
        if(pictureSize == null) {
	        // The last fallback ignores the ratio and takes the narrowest size no wider than
	        // MAX_WIDTH.
	        int pictureMinWidth = Integer.MAX_VALUE;
	        for (Camera.Size size : cameraParam.getSupportedPictureSizes()) {
	        	if(MAX_WIDTH >= size.width && size.width < pictureMinWidth) {
	        		pictureSize = size;
	        		pictureMinWidth = size.width;
	        	}	
	        }
        }	        
        
        cameraParam.setPreviewSize(previewSize.width, previewSize.height);
        cameraParam.setPictureSize(pictureSize.width, pictureSize.height);
        // A running preview is stopped first, since its size cannot change while it runs.
        _camera.stopPreview();
        // 設定項目を Camera に適用する
        _camera.setParameters(cameraParam);
        _camera.startPreview();
        
        ((Cocos2dxActivity)AppActivity.getActivity()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This event is posted to the UI thread, while the other events in this class are
				// posted to the GL thread.
				EventDispatcherUtil.dispatchEvent("cameraPreviewStart");
			}
        	
        });
        
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// A camera that is still open is reused and its preview restarted instead of being opened
		// again.
		if(_camera == null) {
			// カメラ列挙
	        int numOfCamera = Camera.getNumberOfCameras();
	        Camera.CameraInfo info = new Camera.CameraInfo();
	        // Camera 0 is used when no camera faces back.
	        int cameraId = 0;
	        for(int i = 0 ; i < numOfCamera ; i++) {
	            Camera.getCameraInfo(i, info);
	            if(info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
	            	cameraId = i;
	            	break;
	            }
	        }		
			
			// Camera インスタンスを取得
			_camera = Camera.open(cameraId);
	        // If attaching the display fails, the error is printed and the camera stays open.
	        try {
	        	// プレビューをセット
				_camera.setPreviewDisplay(holder);			
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	        // info holds the last camera queried: the chosen back camera, or the last camera
	        // listed when none faces back.
	        if(info.canDisableShutterSound) {
				_camera.enableShutterSound(false);
			}
	        
		} else {
			_camera.startPreview();
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		 // プレビュー コールバックを削除
		_camera.setPreviewCallback(null);
		// プレビュー停止
		_camera.stopPreview();
	    // カメラを解放
		_camera.release();
	    _camera = null;
		
		// Numbers start at 1 and include _cnt, so with _cnt = 3 the files photo1.jpg to photo3.jpg
		// are removed.
		for (int i = 1; i <= _cnt; i++) {
			File outputFile = new File(AppActivity.getActivity().getFilesDir(), "photo" + i + ".jpg");
			if(outputFile.exists()) {
				outputFile.delete();
			}
		}
		
		// カメラ非表示
        SurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        // Puts back the opaque GL format, reversing the TRANSLUCENT format that
        // CameraUtilInterface sets while the camera is shown.
        glView.getHolder().setFormat(PixelFormat.RGBA_8888);

        ((Cocos2dxActivity)AppActivity.getActivity()).runOnGLThread(new Runnable() {
			@Override
			public void run() {
		        EventDispatcherUtil.dispatchEvent("waitingForSurfaceDestroyed");
			}        	
        });
	}
	
	/**
	 * 撮影をおこなう
	 */
	@Override
	public void takePhoto(int i) {
		// _cnt is set before the capture so that the callback writes the file under number i; only
		// the JPEG callback is passed, so no shutter or raw data is handled.
		setPhotoCnt(i);
		_camera.takePicture(null, null, _pictureCallback);
		return;
	}
	
	/**
	 * Null data returns with no event, so the game gets no TOOK_PHOTO for that capture.
	 */
	private Camera.PictureCallback _pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // 撮影された画像に対する処理
            if (data == null) {
                return;
            }
            
            try {
				// The file name uses _cnt as it is when the callback runs, not when the capture
				// was requested.
				File outputFile = new File(AppActivity.getActivity().getFilesDir(), "photo" + _cnt + ".jpg");
				// The JPEG is decoded before the file is opened, so data that does not decode
				// leaves no file or open stream. It is re-encoded at quality 100. Any earlier file
				// with the same number is overwritten.
				Bitmap photoBmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (photoBmp == null) {
					return;
				}
				FileOutputStream fos = new FileOutputStream(outputFile);
				
				photoBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				
				fos.close();
	        	
	            ((Cocos2dxActivity)AppActivity.getActivity()).runOnGLThread(new Runnable() {
	    			@Override
	    			public void run() {
	    				// TOOK_PHOTO is sent only after the file was written and closed.
	    				EventDispatcherUtil.dispatchEvent("TOOK_PHOTO");
	    			}        	
	            });
            } catch(Exception e) {
            	// Any failure while decoding or writing is printed and skips the event.
            	e.printStackTrace();
            } 
        }
    };
}
