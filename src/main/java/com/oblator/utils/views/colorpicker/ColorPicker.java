/*
 * Keeps a single hue in degrees; getColor fixes saturation and value at full, so setColor keeps
 * only the hue of its argument. Touch angles and the drawn pointer both measure counter-clockwise
 * from the right with screen y flipped, so a touch and its pointer land on the same spot. A
 * gesture counts only if it begins near the ring; tracking then carries it through moves to the
 * up, and a cancel ends it without telling the selection listener.
 */
package com.oblator.utils.views.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue ring. Touching or dragging on it moves the pointer to that hue (full saturation and
 * brightness) and reports each change to the OnColorChangedListener; lifting the finger reports
 * the final colour to the OnColorSelectedListener. setColor places the pointer at a colour's hue
 * without calling either listener.
 */
public class ColorPicker extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * Seven evenly spaced stops, since no positions are given; red at both ends joins the ring
     * without a seam.
     */
    private static final int[] HUES = {
            Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED
    };

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Degrees, written only by setColor and moveTo.
     */
    private float hue;
    private OnColorChangedListener changedListener;
    private OnColorSelectedListener selectedListener;
    /**
     * True between an accepted down and its up or cancel; moves outside that span are refused.
     */
    private boolean tracking;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setColor(Color.WHITE);
        pointerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.changedListener = listener;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        invalidate();
    }

    private int getColor() {
        return Color.HSVToColor(new float[]{hue, 1f, 1f});
    }

    private float ringWidth() {
        return Math.min(getWidth(), getHeight()) / 8f;
    }

    private float ringRadius() {
        // Leaves room beyond the ring's outer edge for the pointer's outline; a 400 px square view
        // at density 2 gives ring width 50, stroke 6, and radius 200 - 25 - 12 = 163.
        return Math.min(getWidth(), getHeight()) / 2f - ringWidth() / 2f - pointerPaint.getStrokeWidth() * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = ringRadius();
        // Nothing is drawn when the view is too small for a positive radius.
        if (radius <= 0) {
            return;
        }
        ringPaint.setStrokeWidth(ringWidth());
        // Hue grows counter-clockwise on screen, matching the angle used for touches below.
        ringPaint.setShader(new SweepGradient(cx, cy, HUES, null));
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // Negating the hue flips the angle for screen y, which points down: hue 0 puts the pointer
        // right of centre, and hue 90 straight above it.
        double rad = Math.toRadians(-hue);
        float px = cx + (float) (Math.cos(rad) * radius);
        float py = cy + (float) (Math.sin(rad) * radius);
        pointerFillPaint.setColor(getColor());
        // A filled disc in the current colour, then a white outline on top of it.
        canvas.drawCircle(px, py, ringWidth() / 2f, pointerFillPaint);
        canvas.drawCircle(px, py, ringWidth() / 2f, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Offsets from the view's centre, used both for the hit test and for the angle.
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float distance = (float) Math.hypot(dx, dy);
                // Accepts downs within one ring width of the ring's centre line, a band twice as
                // wide as the ring drawn; returning false means this view gets no more events of
                // the gesture.
                if (Math.abs(distance - ringRadius()) > ringWidth()) {
                    return false;
                }
                tracking = true;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(dx, dy);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    moveTo(dx, dy);
                }
                return tracking;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    // The lift point sets the final hue, so the selected colour matches where the
                    // finger left the ring.
                    moveTo(dx, dy);
                    if (selectedListener != null) {
                        selectedListener.onColorSelected(getColor());
                    }
                }
                // The up is consumed even when no tracking was going on.
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float dx, float dy) {
        // -dy because screen y grows downward; a touch straight above centre gives atan2(positive,
        // 0) = 90. Negative angles get 360 added, so straight below, -90, becomes 270.
        float angle = (float) Math.toDegrees(Math.atan2(-dy, dx));
        if (angle < 0) {
            angle += 360f;
        }
        hue = angle;
        invalidate();
        // Called on every tracked down, move and up, even when the hue has not changed.
        if (changedListener != null) {
            changedListener.onColorChanged(getColor());
        }
    }
}
