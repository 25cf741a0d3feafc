/*
 * Wraps one child view that fills the window and lets the user drag the whole window with a
 * finger. The owner hands in the window's layout params through setParams. Once they are set, a
 * touch-down records the finger's raw screen point and the window's x/y. Moves are then taken from
 * the children so that onTouchEvent can shift params by the finger's travel and push them to the
 * WindowManager. Without params, touches go to the children and to the default handling.
 */
package com.oblator.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The floating video window that PlayVideoService and PlayVideoActivity put over other screens. It
 * holds the player's fisheye view; dragging it moves the window.
 */
public class FloatVideoView extends FrameLayout {

    /** Size of the window in pixels (16:9). */
    public static int viewWidth = 640;
    public static int viewHeight = 360;

    /** What the owner of the window wants to hear about (nothing needed yet). */
    public interface Callback {
        default void onMoved(int x, int y) {
        }
    }

    private final boolean fullScreen;
    private final Callback callback;
    private WindowManager.LayoutParams params;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;

    /**
     * fullScreen is only stored here and read back through isFullScreen; callback may be null, in
     * which case moves are reported to nobody.
     */
    public FloatVideoView(Context context, boolean fullScreen, Callback callback) {
        super(context);
        this.fullScreen = fullScreen;
        this.callback = callback;
    }

    /**
     * Constructor used for XML inflation: never full screen and without a callback.
     */
    public FloatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fullScreen = false;
        this.callback = null;
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    public WindowManager.LayoutParams getParams() {
        return params;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Shows the player's view in the window (replacing what was there). */
    public void attachFisheyeView(View view) {
        if (view == null) return;
        // The view is detached from any former parent first, because addView throws when a view
        // still has one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The drag start is recorded here as well, since onTouchEvent may never see the down if a
        // child consumes it; raw screen coordinates are used so the window moving under the finger
        // does not skew them.
        if (params != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = ev.getRawX();
            downRawY = ev.getRawY();
            downX = params.x;
            downY = params.y;
        }
        // Claiming only moves lets a tap still reach the player view while a drag moves the
        // window.
        return params != null && ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (params == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // New position is the start position plus the finger's travel: window at x=100,
                // finger down at raw 300 and now at 350 gives x=150; the cast drops fractions of a
                // pixel.
                params.x = downX + (int) (event.getRawX() - downRawX);
                params.y = downY + (int) (event.getRawY() - downRawY);
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                // The update is skipped while the view has no parent, since updateViewLayout needs
                // a view that is currently added to the window manager.
                if (wm != null && getParent() != null) wm.updateViewLayout(this, params);
                if (callback != null) callback.onMoved(params.x, params.y);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
