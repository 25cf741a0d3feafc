/*
 * Draws the labels for a linear picker. drawScaled paints a cycle label at the left edge of a row
 * and fades it by position and a scaled factor. drawItem paints one centered item label while
 * sliding and shrinking it toward whichever screen half is reported. The animator, current half,
 * offset and scale are shared by every drawItem call, so all items move together, and a change of
 * half restarts one 300 ms transition from the values last drawn. Subclasses supply the text
 * through the two formatLabel methods.
 */
package com.oblator.adater;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.oblator.utils.SystemInfoUtils;

public abstract class AbstractPickerAdapter implements LinearPickerAdapter {
    final int smallPadding;
    final int largePadding;

    final Context context;
    private final Paint labelPaint;
    /**
     * Scratch rectangle that receives the measured text bounds on each draw; the row and item
     * rectangles arrive as parameters instead.
     */
    final Rect bounds = new Rect();
    final Paint textPaint = new Paint();

    /**
     * Runs from 0 to 1, and its current value, read on each drawItem call, blends the captured
     * start offset and scale into the target ones.
     */
    private final ValueAnimator scrollAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    private ScreenHalf currentHalf = ScreenHalf.NONE;
    private float offsetX, lastOffsetX;
    private float scale = 1f;
    private float lastScale = 1f;

    public AbstractPickerAdapter(Context context, Paint labelPaint) {
        smallPadding = SystemInfoUtils.dpToPx(context, 8);
        largePadding = SystemInfoUtils.dpToPx(context, 24);
        this.context = context;
        this.labelPaint = labelPaint;
        scrollAnimator.setDuration(300);
        scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public final void drawScaled(int position, Canvas canvas, Rect bounds, float scaled) {
        // The font is half the row height but never below the 8 dp padding; a 20 px row where 8 dp
        // is 24 px gets size 24.
        int fontSize = (int) Math.max(0.5 * bounds.height(), smallPadding);
        textPaint.setAlpha(100);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(5);
        textPaint.setAlpha(255);
        labelPaint.setTextSize(fontSize);
        textPaint.setColor(Color.BLACK);
        labelPaint.setAlpha(255);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAlpha(255);
        // Every third cycle's label is fully opaque. Other cycle starts fade out as scaled nears
        // 1, and all remaining rows are transparent. With cycleLength 5: position 15 has alpha
        // 255, position 5 at scaled 0.4 has 153, and position 7 has 0.
        if (position % (3 * cycleLength) == 0) {
            labelPaint.setAlpha(255);
            textPaint.setAlpha(255);
        } else {

            if (position % cycleLength == 0 && scaled < 1f) {
                labelPaint.setAlpha((int) (255 * (1f - scaled)));
                textPaint.setAlpha((int) (255 * (1f - scaled)));
            } else {
                labelPaint.setAlpha(0);
                textPaint.setAlpha(0);
            }
        }
        int cycle = position / cycleLength;
        {
            SystemInfoUtils.getTextBounds(labelPaint, formatLabel(cycle), this.bounds);
            // The baseline is the row's vertical middle pushed down by half the text height, which
            // centres the text in the row.
            canvas.drawText(formatLabel(cycle), bounds.left, bounds.top + (bounds.height() / 2) + (this.bounds.height() / 2), labelPaint);
        }
    }

    /**
     * Field initialisers run before the constructor body, so getFirstVisible is called here before
     * context and labelPaint are assigned.
     */
    private final int cycleLength = getFirstVisible() + 1;

    @Override
    public final void drawItem(int position, int slot, Canvas canvas, Rect item, ScreenHalf screenHalf) {
        float fontSize = item.height() * 0.75f;
        labelPaint.setTextSize(fontSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAlpha(255);
        String s = formatLabel(position, slot);
        SystemInfoUtils.getTextBounds(labelPaint, s, this.bounds);
        canvas.save();
        // A new half snapshots the current offset and scale as start values and restarts the
        // animator at zero, so the motion continues from where it is.
        if (currentHalf != screenHalf) {
            lastOffsetX = offsetX;
            lastScale = scale;
            scrollAnimator.setCurrentPlayTime(0);
            scrollAnimator.start();
        }
        currentHalf = screenHalf;
        float v = (float) scrollAnimator.getAnimatedValue();
        if (screenHalf == ScreenHalf.LEFT) {
            // Example: width 300, last offset 0 and v 0.5 give an offset of 25 toward the target
            // of 50, and a scale of 0.95.
            offsetX = lastOffsetX * (1 - v) + (item.width() / 6f) * v;
            canvas.translate(offsetX, 0);
            scale = lastScale * (1 - v) + 0.9f * v;
            canvas.scale(scale, scale, item.centerX(), item.centerY());
        } else if (screenHalf == ScreenHalf.RIGHT) {
            offsetX = lastOffsetX * (1 - v) - (item.width() / 6f) * v;
            canvas.translate(offsetX, 0);
            scale = lastScale * (1 - v) + 0.9f * v;
            canvas.scale(scale, scale, item.centerX(), item.centerY());
        } else {
            // With no half, the offset eases back to 0 and the scale to 1.
            offsetX = lastOffsetX * (1 - v);
            canvas.translate(offsetX, 0);
            scale = lastScale * (1 - v) + 1f * v;
            canvas.scale(scale, scale, item.centerX(), item.centerY());
        }

        // The baseline sits half the spare height above the bottom, which centres the text;
        // restore undoes this item's translate and scale before the next item.
        canvas.drawText(s, item.left + item.width() / 2, item.bottom - ((item.height() - this.bounds.height()) / 2), labelPaint);
        canvas.restore();
    }

    protected abstract String formatLabel(int position, int slot);

    protected abstract String formatLabel(int position);
}
