// Stand-in for com.example.hyfisheyepano.GLFisheyeView (the camera vendor's OpenGL fisheye/panorama
// view, native and not available): a plain FrameLayout that takes what the player gives it (view
// mode, lens parameters, YUV frames) and keeps the latest of each; it renders nothing.
package com.example.hyfisheyepano;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GLFisheyeView extends FrameLayout {

    private int mode;
    private int[] imageParam;
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;
    private boolean paused;

    public GLFisheyeView(Context context) {
        this(context, null);
    }

    public GLFisheyeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Lens correction type and the centre (x, y) and radius of the fisheye circle. */
    public void setImageParam(int fixType, int centerX, int centerY, int radius) {
        imageParam = new int[]{fixType, centerX, centerY, radius};
    }

    /** Keeps the newest frame (YUV bytes of width x height); the last argument is its format. */
    public void setYUVImage(byte[] data, int width, int height, int format) {
        if (paused) {
            return;
        }
        frame = data;
        frameWidth = width;
        frameHeight = height;
    }

    /** Forgets the frame shown. */
    public void clearsurface() {
        frame = null;
        frameWidth = 0;
        frameHeight = 0;
    }

    /** Forgets the frame and the lens parameters. */
    public void clean() {
        clearsurface();
        imageParam = null;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void onDestroy() {
        clean();
    }
}
