/*
 * Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView: a plain GLSurfaceView with no
 * renderer, and the static getInstance() that the project's code calls.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView mGLSurfaceView;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mGLSurfaceView;
    }
}
