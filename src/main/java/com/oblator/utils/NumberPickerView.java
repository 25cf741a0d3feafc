/*
 * Draws a vertical wheel of integers from minValue to maxValue and turns vertical drags into value
 * steps. onTouchEvent adds finger travel to dragOffset and turns each full row height into one
 * step through changeValue. onDraw shifts every row by the leftover offset, so the text follows
 * the finger. clamp keeps value inside the range after each setter and step. The listener hears
 * only steps made by touch, never setValue or range changes.
 */
package com.oblator.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical number wheel from a minimum to a maximum value. The selected value sits between two
 * divider lines with its neighbours above and below; dragging up or down moves one value per row
 * height and tells the OnValueChangeListener of each new value. With displayed values set, value
 * v shows displayedValues[v - min].
 */
public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(int newValue);
    }

    /**
     * Every row is getHeight() / SHOWN_ROWS tall in drawing and touch handling, so the selected
     * value is the middle of five rows.
     */
    private static final int SHOWN_ROWS = 5;

    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private String[] displayedValues;
    private OnValueChangeListener listener;

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    /**
     * Finger travel not yet turned into a step, in pixels, positive when dragged down; each full
     * row is consumed as it is reached.
     */
    private float dragOffset;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().scaledDensity;
        normalPaint.setColor(Color.GRAY);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setTextSize(14 * density);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(18 * density);
        dividerPaint.setColor(Color.GRAY);
        dividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        // A null or empty array only clears the labels and keeps the range; otherwise the range
        // becomes 0..length-1 and any earlier minimum is dropped, e.g. three labels give values 0,
        // 1 and 2.
        if (displayedValues != null && displayedValues.length > 0) {
            minValue = 0;
            maxValue = displayedValues.length - 1;
            value = clamp(value);
        }
        invalidate();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // A minimum above the maximum drags the maximum along, so min <= max holds after the call.
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        value = clamp(value);
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        value = clamp(value);
        invalidate();
    }

    public int getValue() {
        return value;
    }

    /**
     * Sets the value, kept within min and max, without telling the listener.
     */
    public void setValue(int value) {
        this.value = clamp(value);
        invalidate();
    }

    public void setNormalTextColor(int color) {
        normalPaint.setColor(color);
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private int clamp(int v) {
        return Math.max(minValue, Math.min(maxValue, v));
    }

    private String textOf(int v) {
        // Labels are indexed by offset from minValue; a value with no label falls back to its
        // plain number.
        if (displayedValues != null && v - minValue >= 0 && v - minValue < displayedValues.length) {
            return displayedValues[v - minValue];
        }
        return String.valueOf(v);
    }

    private float rowHeight() {
        return getHeight() / (float) SHOWN_ROWS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A row is twice the selected text size and the width four times it: 18 sp at
        // scaledDensity 2 gives 36 px text, 72 px rows, 360 px height and 144 px width, before
        // resolveSize fits them to the parent's spec.
        int rowHeight = (int) (selectedPaint.getTextSize() * 2);
        int width = resolveSize((int) (selectedPaint.getTextSize() * 4), widthMeasureSpec);
        int height = resolveSize(rowHeight * SHOWN_ROWS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float cx = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int half = SHOWN_ROWS / 2;
        // One extra row is drawn past each edge (i from -3 to 3), so a row sliding in during a
        // drag is already painted; values outside the range leave blanks.
        for (int i = -half - 1; i <= half + 1; i++) {
            int v = value + i;
            if (v < minValue || v > maxValue) {
                continue;
            }
            Paint paint = i == 0 ? selectedPaint : normalPaint;
            float y = centerY + i * row + dragOffset;
            // Subtracting half of ascent plus descent centres the glyphs on y instead of using y
            // as the baseline.
            canvas.drawText(textOf(v), cx, y - (paint.descent() + paint.ascent()) / 2f, paint);
        }
        canvas.drawLine(0, centerY - row / 2f, getWidth(), centerY - row / 2f, dividerPaint);
        canvas.drawLine(0, centerY + row / 2f, getWidth(), centerY + row / 2f, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // With zero height, row > 0 stops an endless loop. With 40 px rows, a dragOffset
                // of 95 steps twice: the value drops by 2 and 15 px remain.
                while (row > 0 && Math.abs(dragOffset) >= row) {
                    // Dragging down shows smaller values.
                    int step = dragOffset > 0 ? -1 : 1;
                    dragOffset += step * row;
                    changeValue(value + step);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // More than half a row left over rounds to one more step: with 40 px rows, 25 px
                // down lowers the value by one, while 15 px is dropped.
                if (Math.abs(dragOffset) > rowHeight() / 2f) {
                    changeValue(value + (dragOffset > 0 ? -1 : 1));
                }
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void changeValue(int newValue) {
        newValue = clamp(newValue);
        // A step past either end clamps to the current value and returns here, so the listener
        // never hears a repeated value.
        if (newValue == value) {
            return;
        }
        value = newValue;
        if (listener != null) {
            listener.onValueChange(value);
        }
    }
}
