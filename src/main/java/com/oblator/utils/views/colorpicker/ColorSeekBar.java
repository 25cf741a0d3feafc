/*
 * Keeps one value in [0, 100] and maps it linearly to a thumb position between the ends of a
 * gradient bar; touches map back the same way. Every touch down, move and up goes through setValue
 * with notify set, so the listener hears each step and clamping applies to touches beyond either
 * end. The mode flag only chooses which gradient onDraw paints.
 */
package com.oblator.utils.views.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar with a value from 0 to 100. In colour mode the bar shows the hue range (value
 * times 3.6 is the hue); in white mode it runs from warm to cool white. Dragging reports each new
 * value to the OnColorChangeListener.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChanged(float value);
    }

    /**
     * Stops follow increasing hue at equal spacing, so the bar's colour at each value agrees with
     * the hue it stands for.
     */
    private static final int[] HUE_COLORS = {
            Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED
    };
    /**
     * Three evenly spaced stops: value 0 is the warm end, 50 is pure white, and 100 is the cool
     * end.
     */
    private static final int[] WHITE_COLORS = {
            Color.rgb(0xff, 0xb4, 0x6b), Color.WHITE, Color.rgb(0xcc, 0xdd, 0xff)
    };

    /**
     * Written only by setValue, so always within [0, 100].
     */
    private float value;
    private boolean whiteMode;
    private OnColorChangeListener listener;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbPaint.setColor(Color.WHITE);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setColor(Color.GRAY);
        thumbStrokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setOnStateChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the value (kept within 0 and 100); notify tells the listener too.
     */
    public void setValue(float value, boolean notify) {
        // Clamped before storing, so the listener never sees a value out of range; 130 is stored
        // and reported as 100.
        this.value = Math.max(0f, Math.min(100f, value));
        invalidate();
        if (notify && listener != null) {
            listener.onColorChanged(this.value);
        }
    }

    public void useColorMode() {
        whiteMode = false;
        invalidate();
    }

    public void useWhiteMode() {
        whiteMode = true;
        invalidate();
    }

    private float thumbRadius() {
        // Half the height less the outline width, so the outlined thumb fits vertically.
        return getHeight() / 2f - thumbStrokePaint.getStrokeWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers a height of 28 dp within what the parent allows; the width is whatever the spec
        // gives, in any mode.
        int height = resolveSize((int) (28 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = thumbRadius();
        // Skips drawing when there is no room for a thumb or the bar would have no length.
        if (r <= 0 || getWidth() <= 2 * r) {
            return;
        }
        float barHeight = getHeight() / 3f;
        // The bar is a third of the height, centred, and inset by the thumb radius at each end, so
        // the thumb centre at 0 and 100 sits on the bar's ends and the thumb stays inside the
        // view.
        barRect.set(r, (getHeight() - barHeight) / 2f, getWidth() - r, (getHeight() + barHeight) / 2f);
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0,
                whiteMode ? WHITE_COLORS : HUE_COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(barRect, barHeight / 2f, barHeight / 2f, barPaint);
        // Example: width 300, height 56 and outline 2 give r 26 and a bar from 26 to 274 (width
        // 248); value 50 draws the thumb at 150.
        float x = barRect.left + barRect.width() * value / 100f;
        canvas.drawCircle(x, getHeight() / 2f, r, thumbPaint);
        canvas.drawCircle(x, getHeight() / 2f, r, thumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down asks the parent not to intercept; the request holds for the rest
                // of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float r = thumbRadius();
                float width = getWidth() - 2 * r;
                if (width > 0) {
                    // Inverse of the drawing map: with r 26 and width 248, x 150 gives 50, while x
                    // 0 gives a negative value that setValue clamps to 0.
                    float newValue = (event.getX() - r) / width * 100f;
                    setValue(newValue, true);
                }
                return true;
            default:
                // A cancel leaves the value where the last move put it.
                return super.onTouchEvent(event);
        }
    }
}
