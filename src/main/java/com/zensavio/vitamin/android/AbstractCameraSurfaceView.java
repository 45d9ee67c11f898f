package com.zensavio.vitamin.android;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The camera preview that CameraUtilInterface shows and takes photos with.
 */
public abstract class AbstractCameraSurfaceView extends SurfaceView {
    public AbstractCameraSurfaceView(Context context) {
        super(context);
    }

    public abstract void setPhotoCnt(int cnt);

    public abstract void takePhoto(int i);
}
