/*
 * A View showing an image with a circular loading effect driven by setPercent. Between 1 and 99
 * percent it draws a dimmed copy of the image, a ring, and a pie slice revealing the undimmed
 * image; reaching 0 or 100 starts a pulse, a circle of full-color image that grows every 25 ms
 * until it covers the corners, then shows the plain image. prepareDrawing needs a measured size,
 * so real setup happens in onSizeChanged once the view is laid out. The state field carries the
 * animation across onDraw calls, which reschedule themselves through postInvalidateDelayed.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.oblator.utils.LogUtils;
import com.oblator.swit.oblator.R;

/**
 * 圆点加载中照片
 */
public class CircleLoadingView extends View {
    private final String tag = "CirCleLoadingVVV";

    private Bitmap sourceBitmap;
    private Bitmap scaledBitmap;

    private final int defaultWidth = 90;
    private final int defaultHeight = 90;
    private Paint colorPaint;
    private Paint arcPaint;
    private Paint ringPaint;
    private Paint pulsePaint;
    private Paint idlePaint;

    /**
     * 2 means idle (plain image), 0 means a pulse should begin on the next 0 or 100 draw, 1 means
     * a pulse is growing.
     */
    private int state;

    private float centerX, centerY;
    private int startRadius;
    private int configuredStartRadius;
    private int currentRadius;
    private float maxRadius;
    private RectF arcRect;
    private float duration;
    private float radiusStep;
    private int strokeWidth;
    private int percent;
    private boolean started = true;

    public CircleLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        /*
         * 图片背景画笔，调淡色彩
         */
        ColorMatrix matrix = new ColorMatrix();
        // Scaling red, green and blue by 0.382 while keeping alpha darkens the background image to
        // about 38 percent brightness.
        matrix.setScale(0.382f, 0.382f, 0.382f, 1);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);

        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setColorFilter(colorFilter);

        /*
         * 进度圆弧画笔
         */
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /*
         * 圆环画笔
         */
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /*
         * 脉冲光晕画笔
         */
        pulsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /*
         * 作为底图的原始画笔
         */
        idlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Starts idle, so a pulse cannot begin until progress has been drawn at least once.
        state = 2;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleLoadingView);
        try {
            Drawable src = ta.getDrawable(3);
            // A missing start radius or stroke width reads as -1, which prepareDrawing treats as
            // "derive from the view size".
            startRadius = ta.getDimensionPixelSize(0, -1);
            configuredStartRadius = startRadius;
            duration = ta.getFloat(1, 800.0f);
            strokeWidth = ta.getDimensionPixelSize(2, -1);

            if (src instanceof BitmapDrawable) {
                sourceBitmap = ((BitmapDrawable) src).getBitmap();
                // Inside the constructor the view is not measured yet, so this call returns early
                // after setting currentRadius to 0.
                prepareDrawing();
            }
        } finally {
            ta.recycle();
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The output is square with the bitmap's width as its side, so a bitmap taller than wide
        // loses everything below that square.
        int size = bitmap.getWidth();
        Paint paint = new Paint();
        paint.setAntiAlias( false);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // The opaque circle becomes the mask; SRC_IN then keeps image pixels only where the circle
        // was drawn.
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        sourceBitmap = output;
        prepareDrawing();
    }

    /**
     * 计算相关成员变量各的值，顺带初始化相关的对象
     */
    private void prepareDrawing() {
        int h = getMeasuredHeight();
        int w = getMeasuredWidth();

        if( h > 0 && w > 0 ) {
            new StringBuilder("bitmap w:").append(sourceBitmap.getWidth());
            LogUtils.log();
            new StringBuilder("bitmap h:").append(sourceBitmap.getHeight());
            LogUtils.log();
        }

        new StringBuilder("h:").append(h);
        LogUtils.log();
        new StringBuilder("w:").append(w);
        LogUtils.log();

        // Half the smaller side; when either side is 0 the method stops here, leaving shaders and
        // scaledBitmap unset.
        currentRadius = h < w ? h / 2 : w / 2;
        if (w == 0 || h == 0) {
            return;
        }
        if (w > 0 && h > 0) {
            if (configuredStartRadius >= 0) {
                startRadius = configuredStartRadius;
                currentRadius = startRadius;
            } else {
                startRadius = currentRadius;
            }
            centerX = w / 2.0f;
            centerY = h / 2.0f;
            scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, w, h, true);
            arcRect = new RectF(w / 2 - currentRadius, h / 2 - currentRadius,
                    w / 2 + currentRadius, h / 2 + currentRadius);

            ringPaint.setStyle(Paint.Style.STROKE);
            if (strokeWidth < 0) {
                strokeWidth = w / 36;
            }
            ringPaint.setStrokeWidth(strokeWidth);
            maxRadius = (float) Math.sqrt(w * w + h * h) / 2;
            // Spreads the growth from currentRadius to half the diagonal over duration / 25
            // frames; e.g. a 200 by 200 view with radius 100 and duration 800 gives (141.4 - 100)
            // / 32, about 1.29 per frame.
            radiusStep = (maxRadius - currentRadius) / (duration / 25.0f);
            Matrix matrix = new Matrix();

            // The shader keeps the image's aspect ratio centered in the view, while scaledBitmap
            // is stretched to fill it.
            matrix.setRectToRect(
                    new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            Shader shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            arcPaint.setShader(shader);
            ringPaint.setShader(shader);
            pulsePaint.setShader(shader);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap == null) {
            return;
        }
        // Example: percent 25 sweeps 90 degrees clockwise from the top of the circle.
        if (percent > 0 && percent < 100) {
            int count = canvas.save();
            canvas.drawBitmap(scaledBitmap, 0, 0, colorPaint);
            canvas.drawCircle(centerX, centerY, startRadius, ringPaint);
            canvas.drawArc(arcRect, -90, (float) (percent / 100.0 * 360), true, arcPaint);

            // Showing progress arms the pulse, so the next draw at 0 or 100 starts it.
            if( state == 2 ){
                state = 0;
            }
            canvas.restoreToCount(count);
        } else if( percent == 0 || percent == 100 ){
            if( state == 0 ) {
                int count = canvas.save();
                canvas.drawBitmap(scaledBitmap, 0, 0, colorPaint);
                canvas.drawCircle(centerX, centerY, currentRadius, pulsePaint);
                // At least one pixel per frame, so a very small step still reaches maxRadius.
                currentRadius += Math.max(radiusStep, 1);
                state = 1;
                // The first pulse frame waits 100 ms; later frames come every 25 ms.
                postInvalidateDelayed(100);
                canvas.restoreToCount(count);
            }else if( state == 1 ){
                int count = canvas.save();
                canvas.drawBitmap(scaledBitmap, 0, 0, colorPaint);
                canvas.drawCircle(centerX, centerY, currentRadius, pulsePaint);
                currentRadius += Math.max(radiusStep, 1);
                if (currentRadius >= maxRadius) {
                    state = 2;

                    // Resetting here lets the next pulse start again from the ring's radius.
                    currentRadius = startRadius;

                } else {
                    postInvalidateDelayed(25);
                }
                canvas.restoreToCount(count);
            } else{
                int count = canvas.save();
                canvas.drawBitmap(scaledBitmap, 0, 0, idlePaint);
                canvas.restoreToCount(count);
            }
        } else if( state == 1 ){
            int count = canvas.save();
            canvas.drawBitmap(scaledBitmap, 0, 0, colorPaint);
            canvas.drawCircle(centerX, centerY, currentRadius, pulsePaint);
            currentRadius += Math.max(radiusStep, 1);
            if (currentRadius >= maxRadius) {
                state = 2;

                currentRadius = startRadius;

            } else {
                postInvalidateDelayed(25);
            }
            canvas.restoreToCount(count);
        }else{
            int count = canvas.save();
            canvas.drawBitmap(scaledBitmap, 0, 0, idlePaint);
            canvas.restoreToCount(count);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // A new size invalidates the scaled copy, the shader matrix and all radii, so everything
        // is rebuilt for the new dimensions.
        if( w != oldW || h != oldH ) {
            if (scaledBitmap != null) {
                scaledBitmap = null;
            }
            if (sourceBitmap != null) {
                prepareDrawing();
            }
        }
    }

    /**
     * postInvalidate lets progress be reported from a worker thread as well as the UI thread.
     */
    public void setPercent( int percent ){
        this.percent = percent;
        this.postInvalidate();
    }
}
