/*
 * Draws one stroked outline, defined in a 550 by 450 design space, into any w by h area of a
 * Canvas. drawIcon picks a uniform scale so the whole design fits, centers it, offsets it by x and
 * y, then rebuilds the shared path and strokes it. The paints, path, matrix and scale are static
 * and shared by every call, so draws must not run concurrently. A filter set through
 * initColorFilter before drawing tints every later draw.
 */
package com.oblator.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public final class IconPainter {
    private static float scale;

    /** 填充画笔 */
    private static final Paint fillPaint = new Paint();
    /** 描边画笔 */
    private static final Paint strokePaint = new Paint();
    /** 路径 */
    private static final Path iconPath = new Path();
    /** 缩放矩阵 */
    private static final Matrix scaleMatrix = new Matrix();

    /**
     * Null means no tint; once set, it is reapplied to both paints on every reset until it is
     * replaced.
     */
    protected static ColorFilter colorFilter;

    
    /**
     * 初始化着色器
     */
    public static void initColorFilter(int color) {
        // SRC_IN keeps each pixel's alpha from the paint but takes its color from the filter, so
        // the white stroke comes out in the given color and the transparent fill stays invisible.
        colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void drawIcon(Canvas canvas, int w, int h, int x, int y) {
        // Takes the smaller of the two axis ratios so neither side overflows; for w 1100 and h 450
        // the ratios are 2 and 1, giving scale 1.
        scale = (float) w / 550f < (float) h / 450f ? (float) w / 550f : (float) h / 450f;

        // Clears whatever the previous draw left on the shared paints and reattaches the current
        // color filter.
        applyPaintFlags();

        // Leftover space is split evenly; continuing the example, translateX is (1100 - 550) / 2 +
        // x = 275 + x, and translateY is just y.
        float translateX = (w - 550f * scale) / 2 + x;
        float translateY = (h - 450f * scale) / 2 + y;
        // Four saves are made and four restores follow, so the caller's canvas matrix and clip are
        // unchanged when drawIcon returns.
        canvas.save();
        canvas.translate(translateX, translateY);

        // 缩放路径
        scaleMatrix.reset();
        // The path coordinates are scaled rather than the canvas, so stroke widths are multiplied
        // by scale by hand to stay proportional; at scale 0.5 the 6.8-unit line is 3.4 pixels.
        scaleMatrix.setScale(scale, scale);

        canvas.save();
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        // Of the stroke settings made here, only this miter limit carries through; color, cap and
        // join are overwritten before the path is drawn.
        strokePaint.setStrokeMiter(4.0F * scale);
        canvas.scale(1, 1);
        canvas.save();

        canvas.save();
        // Alpha zero keeps the fill invisible even under the filter, so the open contour shows
        // only as a line.
        fillPaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setColor(Color.parseColor("#FFFFFF"));
        strokePaint.setStrokeWidth(6.8F * scale);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // The reset is needed because the path is shared; without it each call would append
        // another copy, and earlier transforms would compound.
        iconPath.reset();
        iconPath.moveTo(543.85F, 401.95F);
        iconPath.lineTo(418.05F, 328.95F);
        iconPath.lineTo(369.2F, 299.95F);
        iconPath.quadTo(360.95F, 294.45F, 351.7F, 285.05F);
        iconPath.quadTo(336.15F, 269.25F, 330.15F, 253.0F);
        iconPath.quadTo(329.05F, 250.0F, 328.25F, 246.95F);
        iconPath.quadTo(325.65F, 236.95F, 325.25F, 227.85F);
        iconPath.lineTo(325.1F, 209.5F);
        iconPath.quadTo(325.0F, 196.65F, 323.1F, 183.25F);
        iconPath.lineTo(320.5F, 168.25F);
        iconPath.quadTo(315.95F, 144.55F, 313.5F, 136.0F);
        iconPath.lineTo(309.25F, 116.75F);
        iconPath.quadTo(302.55F, 96.3F, 286.95F, 97.25F);
        iconPath.quadTo(273.65F, 98.05F, 261.95F, 112.0F);
        iconPath.quadTo(237.95F, 99.1F, 213.95F, 122.0F);
        iconPath.quadTo(185.8F, 110.9F, 165.05F, 132.5F);
        iconPath.quadTo(161.7F, 134.35F, 160.0F, 133.15F);
        iconPath.quadTo(156.2F, 130.4F, 152.8F, 125.65F);
        iconPath.lineTo(145.5F, 115.5F);
        iconPath.lineTo(72.7F, 10.0F);
        iconPath.lineTo(67.75F, 6.9F);
        iconPath.quadTo(61.9F, 4.4F, 57.2F, 7.5F);
        iconPath.quadTo(51.85F, 11.1F, 50.2F, 16.95F);
        iconPath.quadTo(48.65F, 22.25F, 50.25F, 29.0F);
        iconPath.lineTo(52.85F, 37.6F);
        iconPath.quadTo(56.95F, 49.55F, 64.5F, 66.1F);
        iconPath.quadTo(86.35F, 114.4F, 129.55F, 186.0F);
        iconPath.lineTo(130.75F, 189.35F);
        iconPath.quadTo(132.05F, 193.85F, 132.75F, 199.45F);
        iconPath.quadTo(134.85F, 217.3F, 129.55F, 239.5F);
        iconPath.lineTo(128.5F, 240.05F);
        iconPath.quadTo(127.1F, 240.65F, 125.3F, 240.65F);
        iconPath.quadTo(119.5F, 240.65F, 112.05F, 235.0F);
        iconPath.quadTo(101.55F, 227.05F, 79.55F, 218.05F);
        iconPath.quadTo(54.8F, 207.95F, 43.2F, 209.0F);
        iconPath.quadTo(28.75F, 210.3F, 22.7F, 212.75F);
        iconPath.quadTo(14.5F, 216.15F, 8.25F, 225.5F);
        iconPath.lineTo(7.3F, 227.15F);
        iconPath.quadTo(6.3F, 229.25F, 6.0F, 231.4F);
        iconPath.quadTo(5.0F, 238.15F, 11.25F, 242.5F);
        iconPath.quadTo(18.75F, 243.5F, 28.9F, 246.55F);
        iconPath.quadTo(38.15F, 249.35F, 45.95F, 253.0F);
        iconPath.quadTo(55.3F, 257.4F, 62.65F, 263.0F);
        iconPath.quadTo(69.0F, 265.15F, 76.95F, 268.75F);
        iconPath.quadTo(92.8F, 276.0F, 100.6F, 283.5F);
        iconPath.quadTo(113.05F, 295.5F, 147.45F, 317.4F);
        iconPath.quadTo(188.8F, 343.65F, 219.4F, 355.0F);
        iconPath.quadTo(233.1F, 360.65F, 255.1F, 374.2F);
        iconPath.quadTo(299.0F, 401.3F, 340.2F, 441.0F);
        iconPath.transform(scaleMatrix);
        // 绘制路径
        canvas.drawPath(iconPath, fillPaint);
        canvas.drawPath(iconPath, strokePaint);
        // 恢复
        canvas.restore();

        applyPaintFlags(3, 2, 0, 1);
        fillPaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setColor(Color.parseColor("#FFFFFF"));
        strokePaint.setStrokeWidth(6.8F * scale);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        canvas.restore();

        applyPaintFlags(3, 2, 0, 1);
        fillPaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setColor(Color.parseColor("#FFFFFF"));
        strokePaint.setStrokeWidth(6.8F * scale);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // 恢复
        canvas.restore();
        applyPaintFlags();

        // 恢复
        canvas.restore();
    }

    /**
     * Resets both paints to defaults, then reapplies the filter, anti-aliasing and the fill or
     * stroke style before handling the optional flag codes.
     */
    private static void applyPaintFlags(Integer... flags) {
        // 重置
        fillPaint.reset();
        strokePaint.reset();
        // 设置着色器
        if (colorFilter != null) {
            fillPaint.setColorFilter(colorFilter);
            strokePaint.setColorFilter(colorFilter);
        }
        // 设置成抗锯齿
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        // 设置画笔风格
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Codes apply in the order given: 3 clears the stroke color, 2 sets a butt cap, 0 a miter
        // join and 1 a miter limit of 4 times the current scale; any other value is ignored.
        for (int flag : flags) {
            switch (flag) {
                case 3:
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                    break;
                case 2:
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                    break;
                case 1:
                    strokePaint.setStrokeMiter(4.0F * scale);
                    break;
                case 0:
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                    break;
                default:
                    break;
            }
        }
    }
}
