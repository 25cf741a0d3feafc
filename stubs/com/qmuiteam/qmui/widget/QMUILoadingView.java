// Stand-in for QMUI 1.x com.qmuiteam.qmui.widget.QMUILoadingView (library not served): a small
// loading mark (a ring of spokes of fading grey), drawn still.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike QMUI's loading view, which keeps spinning while attached, this stub draws its twelve
 * spokes once at fixed angles and defaults to 20dp square.
 */
public class QMUILoadingView extends View {

    private static final int SPOKES = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int defaultSize;

    public QMUILoadingView(Context context) {
        this(context, null);
    }

    public QMUILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = size / 2f;
        float inner = outer / 2f;
        paint.setStrokeWidth(Math.max(1f, size / 12f));
        for (int i = 0; i < SPOKES; i++) {
            paint.setColor(Color.argb(40 + i * 215 / SPOKES, 0x99, 0x99, 0x99));
            canvas.save();
            canvas.rotate(i * 360f / SPOKES, cx, cy);
            canvas.drawLine(cx, cy - inner, cx, cy - outer + paint.getStrokeWidth(), paint);
            canvas.restore();
        }
    }
}
