/*
 * Animates a radar on a plain View. start runs an endless ValueAnimator whose value becomes the
 * sweep angle, and each update redraws the view. onDraw paints four rings, the rotated sweep
 * gradient and foundCount blips, so showFound only increments the count and redraws. stop cancels
 * the animator, release also drops it, and detaching from the window stops it.
 */
package com.oblator.utils.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Radar shown while devices are searched: rings and a rotating sweep. showFound() adds a blip
 * for each device found.
 */
public class RadarView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float angle;
    private int foundCount;
    private int sweepColor = Color.rgb(0x1e, 0x90, 0xff);

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f);
        ringPaint.setColor(Color.argb(0x66, 0x1e, 0x90, 0xff));
        blipPaint.setColor(sweepColor);
    }

    /**
     * Starts the sweep; a running sweep goes on.
     */
    public void start() {
        // A running animator is kept as it is. After stop, a fresh animator is built here, since
        // the old one was cancelled.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        // 360 degrees in 2000 ms with a linear interpolator gives a steady 180 degrees per second.
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void startScan() {
        // Clears the blips; they vanish on the next frame of the sweep that start keeps running or
        // begins.
        foundCount = 0;
        start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void showFound() {
        foundCount++;
        invalidate();
    }

    /**
     * Stops the sweep and drops the animator.
     */
    public void release() {
        stop();
        animator = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops animator updates from invalidating a view that is no longer in a
        // window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the ring stroke width keeps the outer ring inside the view; a view too small
        // for that draws nothing.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= 4; i++) {
            canvas.drawCircle(cx, cy, radius * i / 4f, ringPaint);
        }
        // The gradient runs from transparent to blue around the circle. Rotating the canvas by
        // angle turns its bright edge along with the animation, and save and restore confine that
        // rotation to the sweep.
        sweepPaint.setShader(new SweepGradient(cx, cy, Color.TRANSPARENT, Color.argb(0x99, 0x1e, 0x90, 0xff)));
        canvas.save();
        canvas.rotate(angle, cx, cy);
        canvas.drawCircle(cx, cy, radius, sweepPaint);
        canvas.restore();
        float blipRadius = radius / 20f;
        for (int i = 0; i < foundCount; i++) {
            // Blip i sits at i times 137.5 degrees, at a distance between 0.35 and 0.85 of the
            // radius: blip 1 is at 137.5 degrees and 0.535, blip 3 at 412.5 degrees and 0.405.
            double a = Math.toRadians(i * 137.5);
            float r = radius * (0.35f + 0.5f * ((i * 0.37f) % 1f));
            canvas.drawCircle(cx + (float) (Math.cos(a) * r), cy + (float) (Math.sin(a) * r), blipRadius, blipPaint);
        }
    }
}
