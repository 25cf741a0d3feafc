/*
 * Draws a full grey ring, a blue arc over it whose sweep is the progress out of 100, and the
 * percentage centred inside. setProgress clamps the value and asks for a redraw, and onDraw works
 * out every position from the current size and padding on each pass.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring that fills clockwise from the top with the progress (0 to 100) and shows the percentage in
 * its middle.
 */
public class DownloadLoadingView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public DownloadLoadingView(Context context) {
        this(context, null);
    }

    public DownloadLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0x1e, 0x90, 0xff));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Values are kept within 0 to 100.
     */
    public void setProgress(int progress) {
        // Clamping here lets onDraw assume a sweep of 0 to 360 degrees; 130 becomes 100 and -5
        // becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width because a stroke is centred on its path;
        // without the inset, half of the ring would be cut off at the view's edges.
        float half = trackPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // The square of side size is centred in the padded area; for a 200 by 100 view without
        // padding, size is 100 and left is 50.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Arc angles run clockwise from three o'clock, so -90 is the top; progress 25 sweeps 90
        // degrees to the right-hand side.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, progressPaint);
        textPaint.setTextSize(size / 4f);
        // Ascent is negative, so taking the average of descent and ascent from the centre puts the
        // text's vertical middle on the ring's centre.
        float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", oval.centerX(), baseline, textPaint);
    }
}
