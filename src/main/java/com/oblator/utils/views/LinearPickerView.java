/*
 * Draws a horizontal line between two end labels, with one dot per adapter row spaced evenly, and
 * highlights the line from its start to the selected row. Pressing or dragging on the line picks
 * the row nearest the finger through selectAt. Presses beyond either end of the line move a
 * combined position of row × 30 plus sub-step by one. The adapter draws the dots, at a scale of 0
 * while touching and 1 otherwise, and also draws the selected item with the touched half of the
 * view.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblator.adater.LinearPickerAdapter;

/**
 * Horizontal picker: the adapter's rows sit as dots along a line, and dragging along it selects
 * the row under the finger (getIndex). The selected row's item is drawn above the line, pushed
 * towards the half of the view being touched. The two labels at the ends step the value within a
 * row (getInvisibleStep, 0 to 29), carrying into the previous or next row.
 */
public class LinearPickerView extends View {

    /**
     * step() treats row and sub-step as one position, row * 30 + sub-step.
     */
    private static final int INVISIBLE_STEPS = 30;

    private LinearPickerAdapter adapter;
    private String leftLabel = "";
    private String rightLabel = "";
    private int index;
    /**
     * Sub-step 0 to 29 within the selected row; it goes back to 0 when a touch picks another row
     * or a new adapter is set.
     */
    private int invisibleStep;
    private boolean touching;
    private LinearPickerAdapter.ScreenHalf half = LinearPickerAdapter.ScreenHalf.NONE;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect itemRect = new Rect();
    private final Rect dotRect = new Rect();

    public LinearPickerView(Context context) {
        this(context, null);
    }

    public LinearPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * density);
        activeLinePaint.setColor(Color.rgb(0x1e, 0x90, 0xff));
        activeLinePaint.setStrokeWidth(3 * density);
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextSize(12 * density);
    }

    public void setAdapter(LinearPickerAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getCount();
        // The adapter's own selection is clamped to a valid row, and an empty or missing adapter
        // gives row 0.
        index = count == 0 ? 0 : Math.max(0, Math.min(count - 1, adapter.getSelected()));
        invisibleStep = 0;
        invalidate();
    }

    public void setLabels(String left, String right) {
        leftLabel = left == null ? "" : left;
        rightLabel = right == null ? "" : right;
        invalidate();
    }

    public int getIndex() {
        return index;
    }

    public int getInvisibleStep() {
        return invisibleStep;
    }

    public void setActiveLineColor(int color) {
        activeLinePaint.setColor(color);
        invalidate();
    }

    private int cycleLength() {
        // Dot row k is handed to the adapter as k times this value; it is only called after onDraw
        // has checked that the adapter is present.
        return adapter.getFirstVisible() + 1;
    }

    private float lineLeft() {
        // The line starts after the left label's width plus one text size of spacing, so changing
        // the label text shifts the line and every row's x.
        return getPaddingLeft() + labelPaint.measureText(leftLabel) + labelPaint.getTextSize();
    }

    private float lineRight() {
        return getWidth() - getPaddingRight() - labelPaint.measureText(rightLabel) - labelPaint.getTextSize();
    }

    private float xOfRow(int row, int count) {
        if (count <= 1) {
            return (lineLeft() + lineRight()) / 2f;
        }
        // With 5 rows on a line from 100 to 500, row 2 sits at 100 + 400 × 2 / 4 = 300; a single
        // row sits at the middle.
        return lineLeft() + (lineRight() - lineLeft()) * row / (count - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line is at three quarters of the height, the item is drawn in the top half, and the
        // dots hang just below the line.
        float lineY = getHeight() * 0.75f;
        float textY = lineY - (labelPaint.descent() + labelPaint.ascent()) / 2f;
        canvas.drawText(leftLabel, getPaddingLeft(), textY, labelPaint);
        canvas.drawText(rightLabel, getWidth() - getPaddingRight() - labelPaint.measureText(rightLabel), textY, labelPaint);
        canvas.drawLine(lineLeft(), lineY, lineRight(), lineY, linePaint);
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        float x = xOfRow(index, count);
        canvas.drawLine(lineLeft(), lineY, x, lineY, activeLinePaint);
        int dotHeight = (int) (getHeight() * 0.2f);
        int dotWidth = (int) Math.max(1, (lineRight() - lineLeft()) / Math.max(1, count));
        for (int row = 0; row < count; row++) {
            int cx = (int) xOfRow(row, count);
            dotRect.set(cx - dotWidth / 2, (int) lineY + dotHeight / 4, cx + dotWidth / 2, (int) lineY + dotHeight / 4 + dotHeight);
            adapter.drawScaled(row * cycleLength(), canvas, dotRect, touching ? 0f : 1f);
        }
        // The item box is a third of the view wide and centred on the selected row's x, so near
        // the ends it can reach past the view's edges.
        int itemWidth = getWidth() / 3;
        itemRect.set((int) x - itemWidth / 2, 0, (int) x + itemWidth / 2, (int) (getHeight() * 0.5f));
        adapter.drawItem(index, invisibleStep, canvas, itemRect, half);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Presses outside the line return without setting touching, so later moves in that
                // gesture change nothing.
                if (x < lineLeft()) {
                    step(-1);
                    return true;
                }
                if (x > lineRight()) {
                    step(1);
                    return true;
                }
                touching = true;
                // Falling through lets the press itself select a row, just as a move would.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    half = x < getWidth() / 2f ? LinearPickerAdapter.ScreenHalf.LEFT : LinearPickerAdapter.ScreenHalf.RIGHT;
                    selectAt(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                half = LinearPickerAdapter.ScreenHalf.NONE;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void selectAt(float x) {
        int count = adapter.getCount();
        float span = lineRight() - lineLeft();
        // With 5 rows on a 400 px line, a finger 60 px past the line start gives round(0.15 × 4) =
        // 1; a finger beyond either end is clamped to the first or last row.
        int row = span <= 0 ? 0 : Math.round((x - lineLeft()) / span * (count - 1));
        row = Math.max(0, Math.min(count - 1, row));
        if (row != index) {
            index = row;
            invisibleStep = 0;
        }
        invalidate();
    }

    private void step(int delta) {
        int count = adapter.getCount();
        // From row 2, sub-step 29, a step of +1 gives total 90, which is row 3, sub-step 0; -1
        // from row 0, sub-step 0 stays at 0, and the top is the last row's sub-step 29.
        int total = index * INVISIBLE_STEPS + invisibleStep + delta;
        int max = count * INVISIBLE_STEPS - 1;
        total = Math.max(0, Math.min(max, total));
        index = total / INVISIBLE_STEPS;
        invisibleStep = total % INVISIBLE_STEPS;
        invalidate();
    }
}
