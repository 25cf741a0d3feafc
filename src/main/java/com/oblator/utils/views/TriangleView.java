/*
 * Draws a solid white triangle with its apex at the top centre and its base along the bottom edge,
 * filling whatever bounds the view is measured to. onMeasure caches the size, and onDraw rebuilds
 * the path from it on every draw.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View {

    private Paint fillPaint;
    private int viewWidth;
    private int viewHeight;
    private Path trianglePath;

    public TriangleView(Context context) {
        super(context);
        initPaint();
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();

    }

    /**
     * All three constructors call this, so the paint and path exist before the first draw.
     */
    private void initPaint() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        trianglePath = new Path();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These cached measured sizes, not the later layout bounds, set the triangle's corners.
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset so the previous triangle's segments do not build up across draws.
        trianglePath.reset();
        // Integer division puts the apex at 50 for a width of 101.
        trianglePath.moveTo(viewWidth / 2, 0);
        trianglePath.lineTo(viewWidth, viewHeight);
        trianglePath.lineTo(0, viewHeight);
        trianglePath.close();
        canvas.drawPath(trianglePath,fillPaint);
        super.onDraw(canvas);
    }
}
