/*
 * currentItem is the one piece of state that touch and drawing share: setCurrentItem keeps it in
 * range, dragging moves it, and onDraw lays rows out around it. Row height is twice the text size,
 * so measured height, drag steps and row spacing all scale together. An adapter set later
 * re-applies the stored index through setCurrentItem.
 */
package com.oblator.swit.oblator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of labels (hours, minutes) taken from an IndexedLabelSource: it shows
 * visibleItems rows around the current one, a drag moves the current item by one row per row
 * height, and a cyclic wheel wraps around at both ends. The label is drawn after the current item.
 */
public class WheelView extends View {
    private IndexedLabelSource adapter;
    private int visibleItems = 5;
    private String label;
    private boolean cyclic;
    private int currentItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    /**
     * lastY is the previous touch Y; dragged holds the pixel distance not yet turned into whole
     * rows, positive when the finger moves up.
     */
    private float dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
    }

    public void setAdapter(IndexedLabelSource adapter) {
        this.adapter = adapter;
        // Re-applies the stored index so it is wrapped or clamped against the new adapter's count.
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.count();
        // With no items the index cannot be bounded, so only negatives are raised to 0 and no
        // redraw is requested; -3 becomes 0, 7 stays 7.
        if (count == 0) {
            currentItem = Math.max(0, index);
            return;
        }
        if (cyclic) {
            // The double modulo keeps negative input non-negative: with count 12, index -1 gives
            // (-1 % 12 + 12) % 12 = 11, and 25 gives 1.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
        invalidate();
    }

    private float rowHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for visibleItems rows: 18 sp text at a scale of 2 is 36 px, so rows are 72 px and 5
        // items ask for 360 px.
        int height = (int) (rowHeight() * visibleItems);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += lastY - event.getY();
                lastY = event.getY();
                // The cast truncates toward zero, so partial rows stay in dragged; with 72 px
                // rows, 150 px upward moves 2 items and leaves 6 px.
                int rows = (int) (dragged / rowHeight());
                if (rows != 0) {
                    dragged -= rows * rowHeight();
                    setCurrentItem(currentItem + rows);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.count() == 0) {
            return;
        }
        int count = adapter.count();
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // Draws visibleItems / 2 rows on each side of the current one, so an even count such as 4
        // still draws 5 rows.
        int half = visibleItems / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.labelAt(index);
            if (text == null) {
                continue;
            }
            if (i == 0 && label != null) {
                text = text + " " + label;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres each label vertically on its row's
            // line.
            canvas.drawText(text, x, centerY + i * row - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
