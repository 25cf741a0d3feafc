/*
 * Draws a filled circle sized from the measured width, with optional text centered in it. Setters
 * only store colors, text and a sizing string; onDraw pushes them into the two paints on every
 * draw. updateSizeText derives the text size from the radius that onMeasure sets.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;

/**
 * 圆形视图，可在中间显示文字.
 */
public class CircleView extends View {

    // 视图的宽度.
    private int viewWidth;
    // 视图的高度.
    private int viewHeight;
    // 圆的中心X,Y点.
    private float centerX, centerY;
    // 圆形和文字的画笔.
    private Paint circlePaint, textPaint;
    /**
     * Kept to read resources in setCircleColor and onDraw.
     */
    private Context context;
    // 半径.
    private int radius;
    // 圆的颜色.
    private int circleColor;
    // 中间文字的颜色
    private int textColor;
    // 是否开启显示文字.
    private boolean showText = true;
    // 文字大小.
    private float textSize = 16;
    // 文本设置.
    private String textContent = "ON";
    // 用于计算文字大小的字符串
    private String sizeText;


    public CircleView(Context context) {
        // This constructor leaves both colors at 0, which is fully transparent, until a setter
        // runs.
        super(context);
        this.context = context;
        initPaints();
    }


    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        circleColor = Color.parseColor("#0095df");
        textColor = Color.parseColor("#FFFFFF");
        initPaints();
    }

    // 修改圆的颜色.
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        // A white circle gets the blue text; otherwise the current text color, not the new circle
        // color, is compared with font_color_green and turned black on a match; any other case
        // gives white text. No redraw is requested here, so the change shows on the next draw.
        if (this.circleColor == ContextCompat.getColor(context, android.R.color.white)) {
            this.textColor = Color.parseColor("#0095df");
        } else if (this.textColor == ContextCompat.getColor(context, R.color.font_color_green)) {
            this.textColor = Color.parseColor("#000000");
        } else {
            this.textColor = Color.parseColor("#FFFFFF");
        }
    }

    // 设置内部文字颜色.
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    // 设置字符串.
    public void setSetSizeStr(String str) {
        this.sizeText = str;
        DeviceUtils.init();
    }

    // 是否显示内部文字.
    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    // 设置文本内容.
    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getTextContent() {
        return textContent;
    }

    // 初始化画笔.
    private void initPaints() {
        circlePaint = new Paint();
        textPaint = new Paint();
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
    }

    // 计算文字的宽度.
    private static int measureTextWidth(Paint paint, String str) {
        // Sums the rounded-up width of each character, so the result can be a few pixels wider
        // than the whole string; null or empty gives 0.
        int width = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    // 每次修改字符串之后，进行计算.
    public final void updateSizeText() {
        // Relies on radius, so this is only useful after measuring. For example, radius 50 and
        // "ON" give 100 / 2 = 50. A null sizeText counts as "null" (length 4), and an empty string
        // leaves the text size as it was.
        int length = ("" + sizeText).length();
        if (length > 0) {
            textSize = radius * 2 / length;
        }
        invalidate();
        DeviceUtils.init();
    }

    // onMeasure方法, 测量的宽高及个性化属性.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // radius uses only the width, so a view wider than tall draws a circle that extends past
        // its top and bottom.
        radius = getMeasuredWidth() / 2;
    }


    // 画圆和文字.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        circlePaint.setColor(circleColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        viewWidth = getWidth();
        viewHeight = getHeight();
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        // 是否显示内部的文字
        if (showText) {
            // Text is drawn from centerX minus half its measured width, which centers it
            // horizontally.
            float width = measureTextWidth(textPaint, "" + textContent);
            float scale = context.getResources().getDisplayMetrics().density;
            // The baseline sits half the text size below center, raised by about one dp: density 2
            // gives (int) 2.5 = 2 px.
            canvas.drawText("" + textContent, centerX - width / 2, centerY + textSize / 2 - (int) (1.0f * scale + 0.5f), textPaint);
        }
    }
}
