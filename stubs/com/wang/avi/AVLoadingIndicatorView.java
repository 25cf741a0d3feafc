// Stand-in for com.wang.avi.AVLoadingIndicatorView (wang avi library, not served): a loading
// indicator (three dots) that show() makes visible and hide() hides.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * 2, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    /**
     * This stub draws three still dots that grow more opaque from left to right and ignores the
     * indicator style in attrs; the library's indicator animates.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth() / 8f, getHeight() / 3f);
        float cy = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            paint.setAlpha(90 + 80 * i);
            canvas.drawCircle(getWidth() * (i + 1) / 4f, cy, r, paint);
        }
    }
}
