/*
 * Draws a circular dial with a 224-degree scale of integer values, two tappable icons below the
 * centre, a big animated number, and a progress arc that follows a target value. onMeasure sizes
 * the view and derives the radii, centre and tick step that onDraw and onTouchEvent both read.
 * setSesameValues animates sweepAngle and currentValue, and each animation frame redraws the view.
 * A short tap on either icon reports through IconClickListener which side was hit. disable and
 * enable recolour every paint, switch touch handling off or on, and desaturate or restore the
 * icons.
 */
package com.oblator.utils.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.velmevan.demo.MYApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewCreditSesameView extends View {
    private final String tag = "NewCretPPPP";
    private Bitmap dotBitmap;
    /**
     * Until setRange runs, the range is 16..40, which gives onMeasure 25 ticks about 9.33 degrees
     * apart.
     */
    private int minValue = 16;
    private int maxValue = 40;
    /**
     * The number drawn in the middle of the dial; the value animator steps it toward the target.
     */
    int currentValue = 16;
    /**
     * The last target accepted by setSesameValues. It starts at 0, which is out of range, so
     * onMeasure keeps resetting currentValue until a real value arrives.
     */
    private int lastValue;
    private int tickCount;
    private float tickAngle;
    private int viewWidth;
    private int viewHeight;
    float centerX;
    float centerY;
    float downX;
    float downY;
    private int margin;
    private int outerRadius;
    private int innerRadius = 0;
    /**
     * Matches the 224-degree sweep that onDraw uses for both rings, so the scale and the progress
     * arc cover the same span.
     */
    private float totalAngle = 224.0f;
    private RectF outerRect,innerRect,pathRect;
    private int dialRadius;
    private Paint arcPaint;
    private Paint tickPaint;
    private Paint textPaint;
    private Paint innerArcPaint;
    private Paint indicatorPaint;
    private Paint scalePaint;
    private Paint progressPaint, dotPaint,iconPaint;
    private int labelOffset;
    private Paint.FontMetrics fontMetrics;
    //动画圆心坐标
    private float[] position;
    private float[] tangent;
    private Matrix matrix;
    private long lastDownTime;
    float sweepAngle = 0;
    /**
     * onDraw rewrites these on every frame with the icons' top-left offsets from the centre; the
     * tap test reads only greenX and greenY.
     */
    private int redX=0, redY=0, greenX=0, greenY=0;
    /**
     * When false, taps on the icons are consumed without calling the listener.
     */
    private boolean touchEnabled = true;
    private IconClickListener listener;

    /**
     * Only one listener is kept; a later call replaces it, and passing null turns the callback
     * off.
     */
    public void setOnClickL(IconClickListener listener) {
        this.listener = listener;
    }

    /**
     * onResult gets true for a tap on the icon right of the centre and false for the one on the
     * left.
     */
    public interface IconClickListener {
        void onResult(boolean result);
    }

    public NewCreditSesameView(Context context) {
        this(context, (AttributeSet) null);
    }

    public NewCreditSesameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewCreditSesameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MYApplication temp= (MYApplication)MYApplication.getAppContext().getApplicationContext();
        // Sets the preferred dial diameter to two thirds of the first entry of getScreenSize();
        // onMeasure uses it when the layout does not fix the size.
        dialRadius = (int) (temp.getScreenSize()[0] * 0.6666667f)/2;
        margin = (int) getResources().getDimension(R.dimen.x8);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStrokeWidth(getResources().getDimension(R.dimen.x3));
        arcPaint.setColor(Color.parseColor("#ff33b5e5"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAlpha(80);

        innerArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerArcPaint.setStrokeWidth(getResources().getDimension(R.dimen.x9));
        innerArcPaint.setColor(Color.parseColor("#ff33b5e5"));
        innerArcPaint.setAlpha(80);
        innerArcPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#0095df"));
        textPaint.setTextAlign(Paint.Align.CENTER);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(getResources().getDimension(R.dimen.x2));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.parseColor("#ff33b5e5"));
        tickPaint.setTextSize(getResources().getDimension(R.dimen.x3));
        tickPaint.setAlpha(120);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setStrokeWidth(getResources().getDimension(R.dimen.x1));
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setColor(Color.parseColor("#ff33b5e5"));
        indicatorPaint.setAlpha(130);

        scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scalePaint.setTextSize(getResources().getDimension(R.dimen.x9));
        scalePaint.setColor(Color.parseColor("#ff33b5e5"));
        scalePaint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = scalePaint.getFontMetrics();

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);     //进度框画笔，并设置一些属性
        progressPaint.setStrokeWidth(getResources().getDimension(R.dimen.x2));
        progressPaint.setColor(Color.parseColor("#0095df"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint = new Paint();         //底部圆点画笔，并设置一些属性
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        iconPaint = new Paint();
        dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_circle);

        position = new float[2];
        tangent = new float[2];
        matrix = new Matrix();
        // Labels are pushed inward by both ring strokes plus the margin, so they sit inside the
        // two rings instead of on top of them.
        labelOffset = (int) (innerArcPaint.getStrokeWidth() + arcPaint.getStrokeWidth() + margin);
    }

    // The arguments are ignored; the range is always 16..32.
    public final void setRange(int min, int max) {
        minValue = 16;
        maxValue = 32;
        // tickAngle is derived from tickCount here and in onMeasure. 16..32 gives 17 ticks.
        tickCount = maxValue - minValue+1;
        tickAngle = totalAngle / (tickCount - 1);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        // An EXACTLY spec is taken as given; otherwise the dial diameter plus padding is
        // requested, capped by the AT_MOST limit.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = getPaddingLeft() + dialRadius * 2 + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = getPaddingTop() + dialRadius * 2 + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Geometry and the tick step are recomputed on every measure pass, and currentValue is
        // reset to minValue until a value has been set.
        int min = Math.min(viewWidth - getPaddingLeft() - getPaddingRight(), viewHeight - getPaddingBottom() - getPaddingTop());
        // The radius comes from the smaller content side, so the dial stays round in a view that
        // is not square.
        outerRadius =  (int) (min / 2 - getResources().getDimension(R.dimen.x2));
        innerRadius = outerRadius-margin/2;
        centerX = getPaddingLeft() + (viewWidth - getPaddingLeft() - getPaddingRight()) / 2;
        centerY = getPaddingTop() + (viewHeight - getPaddingTop() - getPaddingBottom()) / 2;
        tickCount = maxValue - minValue+1;
        tickAngle = totalAngle / (tickCount - 1);
        if (lastValue < minValue || lastValue > maxValue) {
            currentValue = minValue;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DeviceUtils.init();
                downX = event.getX();
                downY = event.getY();
                // The down must land inside a square around the centre whose half-side is
                // innerRadius plus x7. Returning false on the down means this gesture sends no
                // further events here.
                if (Math.abs(downX - centerX) > (innerRadius+getResources().getDimension(R.dimen.x7))) {
                    DeviceUtils.init();
                    return false;
                }

                if((Math.abs(downY - centerY)) >(innerRadius+getResources().getDimension(R.dimen.x7))){
                    DeviceUtils.init();
                    return false;
                }
                // Also rejects a down below the centre whose horizontal distance is smaller than
                // |greenX| minus the icon size, the area between the two icons.
                if(Math.abs(downX - centerX)< Math.abs(greenX)-getResources().getDimension(R.dimen.x35)&&downY-centerY>0){
                    DeviceUtils.init();
                    return false;
                }
                if (!touchEnabled) {
                    return false;
                }
                // A down that passes every check is kept by returning true, which is what lets the
                // up reach this view.
                lastDownTime = System.currentTimeMillis();
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
            // A cancel shares the up's path but never triggers the callback.
            case MotionEvent.ACTION_UP:
                DeviceUtils.init();
                // falls through
            case MotionEvent.ACTION_CANCEL:
                DeviceUtils.init();
                // When disabled, or on a cancel, the event is consumed with no callback.
                if (!touchEnabled || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    return true;
                }
                float upX = event.getX();
                float upY = event.getY();
                float moveX = centerX - upX;
                float moveY = upY - centerY;
                // The up counts as a tap only if it is within x35 of the down on both axes. It
                // must also be below the centre, between |greenY| and |greenY|+x35 vertically, and
                // between |greenX|-x35 and |greenX| from the centre horizontally, on either side.
                // moveX = centerX - upX, so it is negative exactly when the tap is right of the
                // centre, which gives true to the listener.
                if (Math.abs(upX - downX)<getResources().getDimension(R.dimen.x35)&&Math.abs(upY-downY)<getResources().getDimension(R.dimen.x35) &&Math.abs(moveX) <= Math.abs(greenX)&& Math.abs(moveX) >= Math.abs(greenX)-getResources().getDimension(R.dimen.x35)&&moveY<=Math.abs(greenY)+getResources().getDimension(R.dimen.x35)&&moveY>=Math.abs(greenY)&&moveY>0) {
                    // 外圈圆上
   if(listener!=null){listener.onResult(moveX<0?true:false);}
                } else {
                    return true;
                }
                break;

        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Every coordinate drawn below is relative to the dial centre.
        canvas.translate(centerX, centerY);
        // The three rectangles are built on the first draw and then reused, so they keep the
        // innerRadius that was current at that time.
        if (outerRect == null) {
            outerRect = new RectF(-innerRadius, -innerRadius, innerRadius, innerRadius);
        }
        if (innerRect == null) {
            innerRect = new RectF(-innerRadius+margin, -innerRadius+margin, innerRadius-margin, innerRadius-margin);
        }
        if (pathRect == null) {
            pathRect = new RectF(-innerRadius, -innerRadius, innerRadius, innerRadius);
        }
        // Starts at 158 degrees, clockwise from the positive x axis, and sweeps 224 degrees to
        // 382, that is 22 degrees. This leaves a 136-degree gap centred on the bottom of the dial,
        // where the icons sit.
        canvas.drawArc(outerRect, 158, 224, false, arcPaint);
        canvas.drawArc(innerRect, 158, 224, false, innerArcPaint);

        // The icons sit at 68 minus one tick step from the downward vertical, on a radius of
        // dialRadius minus x16. With the 16..32 range the step is 224/16 = 14, giving 54 degrees:
        // sin ≈ 0.809 puts them sideways, and cos ≈ 0.588 puts them below the centre. The green
        // icon's x is mirrored to the left.
        int greenLeft = (int) -((int) (Math.sin(Math.toRadians(68 - totalAngle / (tickCount - 1)))*(dialRadius-getResources().getDimension(R.dimen.x16)))+getResources().getDimension(R.dimen.x35) / 2f-getResources().getDimension(R.dimen.x5));
        int greenTop = (int) ((int) (Math.cos(Math.toRadians(68 - totalAngle / (tickCount - 1)))*(dialRadius-getResources().getDimension(R.dimen.x16)))-getResources().getDimension(R.dimen.x35) / 2f);
        greenX = greenLeft;
        greenY = greenTop;

        drawIcon(canvas,getContext().getResources().getDrawable(R.drawable.green_circle_decrese), greenLeft, greenTop);

        // Same angle and radius as the green icon but on the right, so tapping this one sends
        // true.
        int left = (int) ((int) (Math.sin(Math.toRadians(68 - totalAngle / (tickCount - 1)))*(dialRadius-getResources().getDimension(R.dimen.x16)))-getResources().getDimension(R.dimen.x35) / 2f-getResources().getDimension(R.dimen.x5));
        int top = (int) ((int) (Math.cos(Math.toRadians(68 - totalAngle / (tickCount - 1)))*(dialRadius-getResources().getDimension(R.dimen.x16)))-getResources().getDimension(R.dimen.x35) / 2f);
        redX = left;
        redY = top;

        drawIcon(canvas,getContext().getResources().getDrawable(R.drawable.red_circle_add), left, top);


        drawTicks(canvas);

        textPaint.setTextSize(getResources().getDimension(R.dimen.x15));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT);
        canvas.drawText("TEMP", 0, -innerRadius/3, textPaint);

        textPaint.setTextSize(getResources().getDimension(R.dimen.x45));
        textPaint.setStyle(Paint.Style.STROKE);

        // The typeface is loaded from assets again on every draw.
        Typeface typeFace = Typeface.createFromAsset(MYApplication.getAppContext().getAssets(),"fonts/DS-DIGIB.ttf");
        textPaint.setTypeface(typeFace);
        canvas.drawText(String.valueOf( currentValue), 0, 0, textPaint);

        Path path = new Path();
        // The progress arc starts where the scale starts and grows with sweepAngle as the animator
        // updates it.
        path.addArc(pathRect, 158, sweepAngle);
        PathMeasure mPathMeasure = new PathMeasure(path, false);
        float length = mPathMeasure.getLength();
        // Takes the point at the full path length, the tip of the arc, as the place for the dot.
        mPathMeasure.getPosTan(1 * length, position, tangent);
        matrix.reset();
        matrix.postTranslate(position[0] - dotBitmap.getWidth() / 2, position[1] - dotBitmap.getHeight() / 2);
        canvas.drawPath(path, progressPaint);
        // At zero sweep the path has no length, so the dot is skipped.
        if (sweepAngle != 0) {
            dotPaint.setColor(Color.BLACK);
            canvas.drawCircle(position[0], position[1], 8, dotPaint);
        }

    }

    private void drawIcon(Canvas canvas, Drawable drawable,int left, int top) {
        // Each icon is drawn as a square x35 on a side, with its top-left corner at the given
        // offset from the centre.
        drawable.setBounds(left, top, left+(int)getResources().getDimension(R.dimen.x35), top+(int)getResources().getDimension(R.dimen.x35));
        // mutate keeps the colour filter from spreading to other users of the same drawable.
        // iconPaint carries the greyscale filter while the view is disabled and none while it is
        // enabled.
        drawable.mutate().setColorFilter(iconPaint.getColorFilter());
        drawable.draw(canvas);
    }

    private void drawTicks(Canvas canvas) {
        canvas.save();
        // Turns the x axis to the scale's start angle, so each tick can be drawn along positive x
        // and the canvas then rotated by one step.
        canvas.rotate(158);
        for (int i = 0; i < tickCount; i++) {
            // Each tick spans the width of the inner ring, just inside the outer ring's stroke.
            canvas.drawLine(innerRadius - arcPaint.getStrokeWidth(), 0, innerRadius - arcPaint.getStrokeWidth() - innerArcPaint.getStrokeWidth(), 0, tickPaint);
            String valueString = i + minValue + "";
            float angle = tickAngle;
            if (valueString != null) {
                canvas.save();
                float textLength = scalePaint.measureText(valueString) / 2;
                float textWidth = (fontMetrics.bottom - fontMetrics.top) / 2;
                // Moves further inward by labelOffset plus half the text width, so the label's
                // centre sits inside the rings.
                canvas.translate((int) (innerRadius - labelOffset - textLength), 0);
                // Cancels the total rotation so far, 158 plus i steps, so every label stays
                // upright.
                canvas.rotate(-(angle * i + 158));
                // The baseline is shifted by half the font height minus its descent, which centres
                // the text vertically on the tick's axis.
                canvas.drawText(valueString, 0, (int) (0 + textWidth - fontMetrics.bottom), scalePaint);
                canvas.restore();
            }
            canvas.rotate(tickAngle);
        }
        canvas.restore();
    }

    public void setSesameValues(int value) {
        if (value < minValue || value > maxValue) {
            return;
        }
        if(value==lastValue){
            return ;
        }
        // Maps the value linearly onto the 224-degree span. For example, 24 in 16..32 gives 8 *
        // 224 / 16 = 112 degrees.
        float angle = (value - minValue) * totalAngle / (maxValue - minValue);
        lastValue=value;
        // Starts from the current sweepAngle, so a new target interrupts a running animation
        // smoothly instead of jumping back to zero.
        ValueAnimator swipeAnimator = ValueAnimator.ofFloat(sweepAngle, angle);
        swipeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        swipeAnimator.setDuration(1000);
        swipeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                sweepAngle = (float) valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });
        swipeAnimator.start();

        // The number counts in whole steps from the one currently shown, over the same 1000 ms as
        // the arc.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentValue, value);
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                currentValue = (int) valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });
        valueAnimator.start();
    }

    public final void disable() {
        // Greys every paint and the progress arc, and turns off tap callbacks.
        arcPaint.setColor(Color.parseColor("#e5e5e5"));
        arcPaint.setAlpha(80);
        innerArcPaint.setColor(Color.parseColor("#e5e5e5"));
        innerArcPaint.setAlpha(80);
        textPaint.setColor(Color.parseColor("#e5e5e5"));
        tickPaint.setColor(Color.parseColor("#e5e5e5"));
        tickPaint.setAlpha(120);
        indicatorPaint.setColor(Color.parseColor("#e5e5e5"));
        indicatorPaint.setAlpha(130);
        progressPaint.setColor(Color.parseColor("#B6B6B6"));
        scalePaint.setColor(Color.parseColor("#e5e5e5"));
        touchEnabled = false;

        // Zero saturation turns the icons grey through the filter that drawIcon copies onto each
        // drawable.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        iconPaint.setColorFilter(filter);
        invalidate();
    }


    /**
     * Restores the colours and alphas set in the constructor, turns callbacks back on, and removes
     * the icon filter.
     */
    public final void enable() {
        arcPaint.setColor(Color.parseColor("#ff33b5e5"));
        arcPaint.setAlpha(80);
        innerArcPaint.setColor(Color.parseColor("#ff33b5e5"));
        innerArcPaint.setAlpha(80);
        textPaint.setColor(Color.parseColor("#0095df"));
        tickPaint.setColor(Color.parseColor("#ff33b5e5"));
        tickPaint.setAlpha(120);
        indicatorPaint.setColor(Color.parseColor("#ff33b5e5"));
        indicatorPaint.setAlpha(130);
        progressPaint.setColor(Color.parseColor("#0095df"));
        scalePaint.setColor(Color.parseColor("#ff33b5e5"));
        touchEnabled = true;

        iconPaint.setColorFilter(null);
        invalidate();
    }

    public String getCurrentTime(){
        // Returns the current date as year, month and day separated by colons, formatted with the
        // default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd");

        long time=System.currentTimeMillis();

        Date d1=new Date(time);

        String t1=format.format(d1);
        return t1;
    }
}
