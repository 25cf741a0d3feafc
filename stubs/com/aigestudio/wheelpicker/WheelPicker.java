// Stand-in for com.aigestudio.wheelpicker.WheelPicker (AigeStudio WheelPicker, not served): a
// vertical wheel that shows its data around the selected item; dragging or tapping moves the
// selection and the listener is told the item now selected.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    /** Told the picker, the selected item and its position after the user changes the selection. */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List data = new ArrayList();
    private int selectedPosition;
    private boolean cyclic;
    private int visibleItemCount = 7;
    private boolean atmospheric;
    private boolean indicator;
    private int indicatorColor = Color.parseColor("#EE3333");
    private int itemTextColor = Color.parseColor("#888888");
    private int selectedItemTextColor = Color.BLACK;
    private OnItemSelectedListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downY;
    private float dragOffset;
    private boolean dragging;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /** Replaces the items; the selection is kept when still in range, otherwise reset to 0. */
    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        if (selectedPosition >= this.data.size()) {
            selectedPosition = 0;
        }
        requestLayout();
        invalidate();
    }

    /** The list the wheel shows (the same list object given to setData). */
    public List getData() {
        return data;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Selects a position without telling the listener; out-of-range positions are clamped. */
    public void setSelectedItemPosition(int position) {
        int size = data.size();
        selectedPosition = size == 0 ? 0 : Math.max(0, Math.min(size - 1, position));
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    /** Items further from the centre fade out. */
    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    /** Lines above and below the selected item. */
    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    private int itemHeight() {
        return Math.max(1, (int) (textPaint.getTextSize() * 2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = textPaint.measureText("0000");
        for (Object item : data) {
            widest = Math.max(widest, textPaint.measureText(String.valueOf(item)));
        }
        int w = (int) widest + getPaddingLeft() + getPaddingRight() + itemHeight();
        int h = itemHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = data.size();
        int itemH = Math.max(1, getHeight() / visibleItemCount);
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        if (size > 0) {
            int half = visibleItemCount / 2 + 1;
            for (int d = -half; d <= half; d++) {
                int index = selectedPosition + d;
                if (cyclic) {
                    index = ((index % size) + size) % size;
                } else if (index < 0 || index >= size) {
                    continue;
                }
                float y = centerY + d * itemH + dragOffset;
                float distance = Math.abs(y - centerY) / (itemH * (half + 0.5f));
                boolean selected = d == 0 && Math.abs(dragOffset) < itemH / 2f;
                textPaint.setColor(selected ? selectedItemTextColor : itemTextColor);
                if (atmospheric) {
                    textPaint.setAlpha((int) (255 * Math.max(0f, 1f - distance)));
                }
                float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(String.valueOf(data.get(index)), cx, baseline, textPaint);
            }
        }
        if (indicator) {
            linePaint.setColor(indicatorColor);
            canvas.drawLine(0, centerY - itemH / 2f, getWidth(), centerY - itemH / 2f, linePaint);
            canvas.drawLine(0, centerY + itemH / 2f, getWidth(), centerY + itemH / 2f, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragOffset = 0;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dragging || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    dragOffset = dy;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP: {
                int itemH = Math.max(1, getHeight() / visibleItemCount);
                int steps;
                if (dragging) {
                    // Dragging down brings earlier items to the centre.
                    steps = -Math.round(dragOffset / itemH);
                } else {
                    // A tap moves the tapped row to the centre.
                    steps = Math.round((event.getY() - getHeight() / 2f) / itemH);
                    performClick();
                }
                dragOffset = 0;
                dragging = false;
                // A drag ends at once on release in this stub: the selection jumps by whole rows
                // and the listener is called right away. The library's wheel instead flings with
                // the drag's speed and animates the scroll to the row where it stops.
                moveBy(steps);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                dragging = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveBy(int steps) {
        int size = data.size();
        int target = selectedPosition + steps;
        if (cyclic) {
            target = ((target % size) + size) % size;
        } else {
            target = Math.max(0, Math.min(size - 1, target));
        }
        boolean changed = target != selectedPosition;
        selectedPosition = target;
        invalidate();
        if (changed && listener != null) {
            listener.onItemSelected(this, data.get(target), target);
        }
    }
}
