/*
 * An EditText that, whenever its width changes, shrinks its text size one pixel at a time until
 * the current text fits inside the padded area. The starting size is captured once at
 * construction, so a later widening lets the text grow back toward that size. Measuring happens on
 * a separate paint so trial sizes never touch the visible text; only the final size is applied.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.oblator.swit.oblator.R;
import com.oblator.utils.LogUtils;

/**
 * 自适应输入框
 */
public class AutoAdjustSizeEditText extends AppCompatEditText {

    /**
     * Both defaults are overwritten from dimension resources in initSizes before any use.
     */
    private float minSize = 10f;
    private float defaultSize = 20f;
    private float minTextSize;
    private float currentSize;
    /**
     * Copy of the view's paint, so measurements use the same typeface and flags while its size is
     * changed freely.
     */
    private Paint measurePaint;

    public AutoAdjustSizeEditText(Context context) {
        super(context);
        initSizes();
    }

    public AutoAdjustSizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    /**
     * A starting size at or below the minimum is replaced by the x20 dimension, so the shrink loop
     * always has room to work.
     */
    private void initSizes() {
        defaultSize = getResources().getDimension(R.dimen.x20);
        minSize = getResources().getDimension(R.dimen.x5);
        measurePaint = new Paint();
        measurePaint.set(this.getPaint());
        currentSize = getTextSize();
        if (currentSize <= minSize) currentSize = defaultSize;
        minTextSize = minSize;
    }

    /**
     * Returns the given height plus ceil(descent - top), or 0 without metrics; e.g. trySize 20
     * with top -19 and descent 5 gives 20 + 24 = 44.
     */
    private static int measureTextHeight(final Paint.FontMetrics fm, final int textViewHeight) {
        if (fm == null) {
            return 0;
        }
        int offset = (int) Math.ceil(fm.descent - fm.top);
        return textViewHeight + offset;
    }

    @Override
    protected void onSizeChanged(int w, int h, int old_width, int old_heights) {
        // Height-only changes skip the resize, so the text is fitted only when the width differs.
        if (w != old_width) {
            String text = getText().toString();
            if(w > 0) {
                new StringBuilder(",textWidth:").append(w).append(",text:").append(text);
                LogUtils.log();
                int avWidth = w - getPaddingLeft() - getPaddingRight();
                int avHeight = h - getPaddingBottom() - getPaddingTop();

                // Always starts from the construction-time size, not from the last fitted size.
                float trySize = currentSize;

                float density = getContext().getResources().getDisplayMetrics().scaledDensity;
                // The measuring paint works in pixels, and so does setTextSize below, so the
                // pixel size is used as is.
                measurePaint.setTextSize(trySize);
                int texHeight = measureTextHeight(measurePaint.getFontMetrics(), (int) Math.ceil(trySize));
                new StringBuilder(",trySize0:").append(trySize).append(" avHei:").append(avHeight).append(",avw:").append(avWidth)
                        .append(" texH:").append(h);
                LogUtils.log();
                // Shrink the text one step at a time until it fits the available area
                while (trySize > minTextSize && (measurePaint.measureText(text) > avWidth || texHeight > avHeight)) {
                    trySize = trySize - 1;
                    measurePaint.setTextSize(trySize);
                    Paint.FontMetrics fm = measurePaint.getFontMetrics();
                    new StringBuilder("text_w:").append(measurePaint.measureText(text)).append(", text_h").append(texHeight);
                    LogUtils.log();
                    texHeight = measureTextHeight(fm, (int) Math.ceil(trySize));
                }
                new StringBuilder(",trySize1:").append(trySize).append(",textHeight:").append(texHeight);
                LogUtils.log();
                // Pixel units match how measurePaint was sized, so the shown text matches what was
                // measured.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
            }
        }
    }
}
