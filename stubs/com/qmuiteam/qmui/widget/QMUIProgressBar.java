// Stand-in for QMUI 1.x com.qmuiteam.qmui.widget.QMUIProgressBar (library not served): a
// horizontal bar from 0 to 100 whose label comes from the text generator each time the progress
// changes.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only a rounded horizontal bar in fixed grey, blue and white; QMUI's bar reads its colours, text
 * size and a rect or circle type from XML attributes, which this stub ignores.
 */
public class QMUIProgressBar extends View {

    /** Supplies the label for a progress value; a null label shows no text. */
    public interface QMUIProgressBarTextGenerator {
        String generateText(QMUIProgressBar progressBar, int value, int maxValue);
    }

    /**
     * Always 100 in this stub, whereas QMUI's bar takes its maximum from setMaxValue or from XML.
     */
    private final int maxValue = 100;
    private int progress;
    private QMUIProgressBarTextGenerator textGenerator;
    private String text;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public QMUIProgressBar(Context context) {
        this(context, null);
    }

    public QMUIProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.parseColor("#DDDDDD"));
        fgPaint.setColor(Color.parseColor("#3A8FEA"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setQMUIProgressBarTextGenerator(QMUIProgressBarTextGenerator generator) {
        this.textGenerator = generator;
        updateText();
    }

    /** Values are kept within 0..100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(maxValue, progress));
        updateText();
    }

    public int getProgress() {
        return progress;
    }

    private void updateText() {
        text = textGenerator == null ? null : textGenerator.generateText(this, progress, maxValue);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        rect.right = getWidth() * progress / (float) maxValue;
        canvas.drawRoundRect(rect, radius, radius, fgPaint);
        if (text != null) {
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
