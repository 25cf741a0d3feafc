/*
 * Draws a grey ring, a blue arc from the top sized progress out of max, and a round thumb at the
 * arc's end, all placed by computeOval from the current size. A press or move anywhere in the view
 * turns the finger's angle around the centre into a progress value. The view is redrawn and the
 * listener called only when that value changes, while setProgress changes the value without
 * calling the listener.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular seek bar: the arc from the top, clockwise, shows progress out of max (240 unless
 * changed), and a touch on the ring moves the thumb there. The listener hears every change made
 * by touch.
 */
public class MCircleSeekBar extends View {

    public interface SeekChangeListener {
        void onProgressChanged(MCircleSeekBar seekbar);
    }

    /**
     * A full turn equals max, so with 240 each unit is 1.5 degrees.
     */
    private int max = 240;
    private int progress;
    private SeekChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float strokeWidth;
    private float thumbRadius;

    public MCircleSeekBar(Context context) {
        this(context, null);
    }

    public MCircleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MCircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // The thumb's radius equals the stroke width, so the thumb is twice as thick as the ring.
        thumbRadius = strokeWidth;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.rgb(0xe0, 0xe0, 0xe0));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0x1e, 0x90, 0xff));
        thumbPaint.setColor(Color.rgb(0x1e, 0x90, 0xff));
    }

    public void setSeekBarChangeListener(SeekChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values are kept within 0 and max; the listener is not called.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    private void computeOval() {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Insetting by the thumb radius keeps the thumb, which is centred on the ring's path,
        // inside the view at every angle.
        float inset = thumbRadius;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeOval();
        // When padding leaves no room the oval is empty or inverted, and nothing is drawn.
        if (oval.width() <= 0) {
            return;
        }
        float sweep = max == 0 ? 0 : 360f * progress / max;
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
        // Subtracting 90 turns the clockwise-from-top sweep into an angle from three o'clock for
        // cos and sin; a sweep of 90 puts the thumb at the right.
        double rad = Math.toRadians(sweep - 90);
        float r = oval.width() / 2f;
        canvas.drawCircle(oval.centerX() + (float) (Math.cos(rad) * r),
                oval.centerY() + (float) (Math.sin(rad) * r), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                computeOval();
                float dx = event.getX() - oval.centerX();
                float dy = event.getY() - oval.centerY();
                // Angle measured clockwise from the top.
                double degrees = Math.toDegrees(Math.atan2(dx, -dy));
                if (degrees < 0) {
                    degrees += 360;
                }
                // A finger at the right, 90 degrees, with max 240 gives 60; just left of the top
                // is near 360 and rounds to max, so the value jumps between 0 and max across the
                // top.
                int newProgress = (int) Math.round(degrees / 360.0 * max);
                if (newProgress != progress) {
                    progress = Math.max(0, Math.min(max, newProgress));
                    invalidate();
                    if (listener != null) {
                        listener.onProgressChanged(this);
                    }
                }
                // Parents cannot intercept while the finger is down; the flag is cleared again on
                // up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
