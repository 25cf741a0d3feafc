/*
 * Draws itself from two fields, downloading and progress. Each setter stores its value and calls
 * invalidate, and onDraw picks the arc with percentage text, or the arrow, from the flag on each
 * frame. progress survives stopDownload but is shown only while downloading, and startDownload
 * resets it to 0.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download button: an arrow while idle, a ring filling with the progress (0 to 100) and the
 * percentage while downloading.
 */
public class ZYDownloading extends View {

    private boolean downloading;
    /**
     * Kept within 0 to 100 by setProgress.
     */
    private int progress;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path arrow = new Path();

    public ZYDownloading(Context context) {
        this(context, null);
    }

    public ZYDownloading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZYDownloading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3 * density);
        circlePaint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(Color.rgb(0x1e, 0x90, 0xff));
        textPaint.setColor(Color.rgb(0x1e, 0x90, 0xff));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void startDownload() {
        downloading = true;
        progress = 0;
        invalidate();
    }

    public void stopDownload() {
        downloading = false;
        invalidate();
    }

    public void setProgress(int progress) {
        // Example: 150 is stored as 100, and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = circlePaint.getStrokeWidth();
        // Subtracting the stroke width keeps the stroke, which is centred on the oval's edge,
        // inside the view, with half a stroke on each side.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        // Nothing is drawn when the view is too small to fit the stroke.
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        canvas.drawOval(oval, circlePaint);
        if (downloading) {
            // The sweep starts at the top (-90 degrees) and runs clockwise 3.6 degrees per
            // percent, so 25 gives a quarter ring.
            canvas.drawArc(oval, -90, 360f * progress / 100f, false, progressPaint);
            textPaint.setTextSize(size / 4f);
            // ascent is negative, so subtracting half of descent + ascent lowers the baseline
            // until the text is centred vertically on cy.
            canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        } else {
            // s is a quarter of the diameter, so the shaft spans half the circle's diameter, and
            // both head strokes meet at the shaft's lower end.
            float s = size / 4f;
            arrow.reset();
            arrow.moveTo(cx, cy - s);
            arrow.lineTo(cx, cy + s);
            arrow.moveTo(cx - s * 0.6f, cy + s * 0.4f);
            arrow.lineTo(cx, cy + s);
            arrow.lineTo(cx + s * 0.6f, cy + s * 0.4f);
            canvas.drawPath(arrow, progressPaint);
        }
    }
}
