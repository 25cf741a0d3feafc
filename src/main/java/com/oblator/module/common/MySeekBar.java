/*
 * A seek bar that records whether a finger is on it and reports that state to one optional
 * listener on each dispatched touch event, before the normal seek handling runs. While the bar is
 * disabled, every event is reported as not touching.
 */
package com.oblator.module.common;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.oblator.utils.DeviceUtils;

public class MySeekBar extends AppCompatSeekBar {
    /**
     * Becomes true on ACTION_DOWN and false on ACTION_UP, ACTION_CANCEL or any event while
     * disabled; other actions such as moves keep its value.
     */
    private boolean touching = false;
    /**
     * Only one listener is held: a later set call replaces it, and null stops the callbacks.
     */
    private OnTouchStateListener touchListener;

    public interface OnTouchStateListener {
        void onTouchStateChanged(boolean isTouching);
    }

    public void setOnTouchStateListener(OnTouchStateListener listener) {
        this.touchListener = listener;
    }

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A disabled bar resets the flag first, so a press that began while enabled cannot stay
        // reported as touching.
        if (!isEnabled()) {
            touching = false;
            if (touchListener != null) {
                touchListener.onTouchStateChanged(touching);
            }
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                DeviceUtils.init();
                touching = false;
                break;
            case MotionEvent.ACTION_DOWN:
                DeviceUtils.init();
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                DeviceUtils.init();
                touching = false;
                break;
        }
        // The listener hears every event, not just changes, so DOWN, MOVE, MOVE, UP reports true,
        // true, true, false.
        if (touchListener != null) {
            touchListener.onTouchStateChanged(touching);
        }
        return super.dispatchTouchEvent(event);
    }
}
