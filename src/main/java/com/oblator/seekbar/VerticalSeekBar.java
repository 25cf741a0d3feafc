/*
 * A SeekBar laid out and driven vertically. onSizeChanged hands the superclass swapped width and
 * height, and onDraw rotates the canvas so the horizontal drawing runs down the view. onTouchEvent
 * turns touch Y into progress through updateProgressFromTouch, with 0 at the top and max at the
 * bottom, and it fires the change-listener callbacks itself. When inScrollingContainer is set, a
 * drag starts only after the finger passes the touch slop, so a parent can scroll first.
 */
package com.oblator.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.oblator.utils.DeviceUtils;

public class VerticalSeekBar extends AppCompatSeekBar {

    /**
     * The overridden setter stores the listener here and never passes it to the superclass, so
     * every start, stop and progress callback comes from this class.
     */
    private OnSeekBarChangeListener seekBarListener;

    private boolean tracking, inScrollingContainer = false;
    private int touchSlop;
    private float downY;

    private final String tag = "vertSeekPPP";

    public void setInScrollingContainer(boolean inScrollingContainer) {
        this.inScrollingContainer = inScrollingContainer;
    }

    /* seekbar 位置偏移量 */
    float offset;


    public VerticalSeekBar(Context context) {
        super(context);
    }


    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        seekBarListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The swapped sizes make the superclass lay out its track along the view's height. The
        // touch handlers call this again with the current size to redo that layout after progress
        // moves.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // A 90-degree clockwise rotation plus a shift by the width makes the superclass's
        // left-to-right drawing run top-to-bottom, which matches the swapped size.
        c.rotate(90);
        c.translate(0, -getWidth());

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Inside a scroller the down event only records downY and the slop and leaves
                // tracking off, so the parent can still take a vertical scroll.
                if (inScrollingContainer) {
                    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    downY = event.getY();
                } else {
                    setPressed(true);
                    invalidate();
                    startTracking();
                    updateProgressFromTouch(event);
                    disallowParentIntercept();
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateProgressFromTouch(event);
                } else if (Math.abs(event.getY() - downY) > touchSlop) {
                    setPressed(true);
                    invalidate();
                    startTracking();
                    updateProgressFromTouch(event);
                    disallowParentIntercept();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
                if (tracking) {
                    updateProgressFromTouch(event);
                    stopTracking();
                    setPressed(false);
                } else {
                    startTracking();
                    updateProgressFromTouch(event);
                    stopTracking();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    stopTracking();
                    setPressed(false);
                }
                invalidate();
                break;
        }

        return true;
    }

    private void updateProgressFromTouch(MotionEvent event) {
        // 位置参数设置
        int height = getHeight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        int availableHeight = height - top - bottom;
        StringBuilder stringBuilder1 = new StringBuilder("height:");
        stringBuilder1.append(height);
        DeviceUtils.init();
        StringBuilder stringBuilder2 = new StringBuilder("top:");
        stringBuilder2.append(top);
        DeviceUtils.init();
        StringBuilder stringBuilder3 = new StringBuilder("bottom:");
        stringBuilder3.append(bottom);
        DeviceUtils.init();
        StringBuilder stringBuilder = new StringBuilder("available:");
        stringBuilder.append(availableHeight);
        DeviceUtils.init();
        int y = (int) event.getY();
        StringBuilder stringBuilder4 = new StringBuilder("y:");
        stringBuilder4.append(y);
        DeviceUtils.init();
        // touchOffset stays 0 outside the padded range. Inside that range it takes the offset
        // field, which starts at 0.
        float touchOffset = 0.0f;
        float percentage;
        // Above the top padding gives 0 and below the bottom padding gives max. Example: height
        // 200, padding 10 and 10, available 180, y 100 gives percentage (180 - 100 + 10) / 180 =
        // 0.5, so with max 100 progress is offset + 50.
        if (y > height - bottom) {
            percentage = 0.0f;
        } else if (y < top) {
            percentage = 1.0f;
        } else {
            /* 在view范围 */
            touchOffset = offset;
            percentage = (float) (availableHeight - y + top) / (float) availableHeight;
        }
        final float max = getMax();
        float progress = touchOffset + (max - percentage * max);
        setProgress((int) progress);
    }

    private void startTracking() {
        tracking = true;
        if (seekBarListener != null) {
            seekBarListener.onStartTrackingTouch(this);
        }
    }

    private void stopTracking() {
        tracking = false;
        if (seekBarListener != null) {
            seekBarListener.onStopTrackingTouch(this);
        }
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        if (seekBarListener != null) {
            // fromUser is reported as true on every call, including calls made from code, and the
            // value passed is read back after the superclass has stored it.
            seekBarListener.onProgressChanged(this, getProgress(), true);
        }
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
