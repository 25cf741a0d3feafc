/*
 * Draws a round dial with a colored arc of ticks, number labels, a center readout and plus/minus
 * icons, and lets the user pick a whole step from 0 to 14 by dragging or tapping. The constructor
 * reads attributes and sizes, onMeasure fixes center and radius, and onDraw paints everything from
 * completeDegree, the shared current step. onTouchEvent turns finger angles into steps, handles
 * icon taps and a two-second long press, and reports through ValueChangedListener. Code can also
 * move the value directly or animated, and selectFlags supplies per-label highlight state.
 */
package com.oblator.utils.views;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.oblator.swit.oblator.R;
import com.oblator.swit.oblator.ResourceIds;
import com.oblator.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动布局.
 *
 */
public class CircleSlideView extends View {

    /**
     * Both methods receive the 0-based step, not the shown number, so minValue has to be added to
     * get the label.
     */
    public interface ValueChangedListener {
        void onValueChanged(int value);

        /**
         * Sent at most once per gesture, when the finger stays near its down point for over two
         * seconds; the step is clamped to 0..14.
         */
        void onValueLongPressed(int value);
    }

    private final int defaultStartColor = Color.parseColor("#1d953f");
    private final int defaultEndColor = Color.parseColor("#228fbd");
    private final int defaultRedColor = Color.RED;
    private final int defaultBlackColor = Color.BLACK;
    private final int defaultSplitIndex = 11;
    private final int defaultStrokeWidth = 8;
    private final int defaultRadius = 128;
    private final int defaultMinValue = 16;
    private final int defaultIndicatorSize = 28;
    private final int defaultDuration = 250;
    private final String tag = "CirCleViewPP";

    // 测量的宽度.
    int viewWidth;
    // 测量的高度.
    int viewHeight;

    //总刻度数
    private int segmentCount = 40;
    //每格刻度角
    private int segmentAngle = 360 / segmentCount;
    private int tickStep = 2;
    // 动画时，是否允许旋转.
    boolean touchEnabled = true;
    private float initialAngle = 90f;
    // 每个刻度旋转的角度.
    float tickAngle = 9f;
    // 完成角度.
    float completeDegree;
    // 圆的中心X,Y点及按下点.
    float centerX, centerY, downX, downY;
    // 触点
    float rawX, rawY, touchX, touchY;

    /**
     * Both are measured from the text "30" on the first draw and then cached; until then they are
     * 0, which widens the area ACTION_DOWN accepts.
     */
    private int labelOffset = 0, labelWidth;
    private int defaultLabelCount = 40;

    /**
     * Top-left corners of the two icons relative to the dial center, recomputed on every draw and
     * reused by the tap test in onTouchEvent.
     */
    private int addIconX = 0, addIconY = 0;
    private int decreaseIconX = 0, decreaseIconY = 0;
    /**
     * When on, a flagged label at selectedIndex is drawn green instead of gray.
     */
    private boolean sceneMode = false;
    /**
     * -1 means no label is selected; setSceneSelect then leaves the value unchanged.
     */
    private int selectedIndex = -1;

    /**
     * One flag per label, (tickCount + 1) / 2 entries, 15 with the default range; a true entry
     * draws that label gray instead of light gray.
     */
    private List<Boolean> selectFlags;

    /**
     * minValue and maxValue fix tickCount and startRotation in the constructor; radius is replaced
     * in onMeasure by a size taken from the measured bounds.
     */
    private int startColor, endColor, accentColor, labelTextSize, strokeWidth, radius, valueTextSize, valueTextColor, indicatorSize,
            animDuration, minValue, maxValue, tickCount, startRotation, ringRadius;

    // 设置段宽
    private int segmentStrokeWidth, labelStrokeWidth, tickStrokeWidth;
    int defaultRadiusOffset = 15;
    //分段颜色
    private ArgbEvaluator colorEvaluator;
    // 圆点的画笔,外圆的画笔.
    private Paint circlePaint, tickPaint, valueTextPaint, backgroundPaint;
    // tickPaint刻度文字高度
    private Paint.FontMetrics fontMetrics;
    //字体
    private Typeface typeface;
    // 绘制的路径.
    private Path arcPath;
    // 数值变化监听.
    private ValueChangedListener valueListener;
    //自定义字体文件
    private String fontPath;
    // 实际的圆形区域.
    private RectF ringBounds;

    // 按下时间及触摸状态.
    private long downTime = 0;
    boolean pressCancelled = false;
    /**
     * longPressFired makes the following up event return at once; longPressPending lives from down
     * until the finger moves x15 away or the long press fires.
     */
    boolean longPressFired = false;
    boolean longPressPending = false;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event asks the parent not to intercept, so a scrolling container cannot take over
        // a drag that started on the dial.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public CircleSlideView(Context context) {
        this(context, null);
    }

    public CircleSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取自定义属性.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CircleSlideView);
        // The numeric indexes read the styleable array by position, so they must match the order
        // of ResourceIds.Styleable.CircleSlideView.
        startColor = typedArray.getColor(0, defaultStartColor);
        endColor = typedArray.getColor(1, defaultEndColor);
        accentColor = typedArray.getColor(2, defaultRedColor);
        labelTextSize = (int) typedArray.getDimension(3, getResources().getDimension(R.dimen.x12));
        strokeWidth = (int) typedArray.getDimension(4, dpToPx(defaultStrokeWidth));
        radius = (int) typedArray.getDimension(5, dpToPx(defaultRadius));
        fontPath = typedArray.getString(6);
        valueTextSize = (int) typedArray.getDimension(7, getResources().getDimension(R.dimen.x25));
        valueTextColor = typedArray.getColor(8, defaultBlackColor);
        indicatorSize = (int) typedArray.getDimension(9, dpToPx(defaultIndicatorSize));
        animDuration = typedArray.getInt(10, defaultDuration);
        minValue = typedArray.getInt(11, defaultMinValue);
        maxValue = typedArray.getInt(12, 30); //30
        // Two ticks per value plus one end tick: defaults 16 and 30 give 14 * 2 + 1 = 29 ticks,
        // spanning 28 * 9 = 252 degrees.
        tickCount = (maxValue - minValue) * 2 + 1;
        // Half the unused ticks of a 40-tick circle, in degrees, plus 90: with defaults (40 - 28)
        // * 9 / 2 + 90 = 144, so the arc runs from 144 to 396 degrees and its gap is centered at
        // the bottom.
        startRotation = (40 - (maxValue - minValue) * 2) * 9 / 2 + 90;


        segmentStrokeWidth = (int) getResources().getDimension(R.dimen.x4);
        labelStrokeWidth = (int) getResources().getDimension(R.dimen.x6);
        tickStrokeWidth = (int) getResources().getDimension(R.dimen.x5);


        // 初始化画笔.
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(strokeWidth);
        //刻度画笔
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setTextSize(labelTextSize);
        tickPaint.setTextAlign(Paint.Align.CENTER);
        // Label baselines in onDraw use these metrics, which hold for labelTextSize only.
        fontMetrics = tickPaint.getFontMetrics();
        // 中间文字的画笔.
        valueTextPaint = new Paint();
        valueTextPaint.setAntiAlias(true);
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
        valueTextPaint.setFakeBoldText(true);
        backgroundPaint = new Paint();
        arcPath = new Path();
        colorEvaluator = new ArgbEvaluator();

        // Used only for the center readout.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DS-DIGIB.ttf");


        selectFlags = new ArrayList<>();
        // One flag per even tick, that is per label: (29 + 1) / 2 = 15 with defaults.
        for (int i = 0; i < (tickCount + 1) / 2; i++) {
            selectFlags.add(false);
        }

        // 获取完资源,一定要将其回收掉.
        typedArray.recycle();
    }

    // onMeasure方法, 测量的宽高及个性化属性.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 获取宽度.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else {
            // Without an exact width the view asks for the diameter plus padding, capped by the
            // limit when the mode is AT_MOST.
            viewWidth = radius * 2 + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                viewWidth = Math.min(viewWidth, widthSize);
            }
        }
        // 获取高度.
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            viewHeight = radius * 2 + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                viewHeight = Math.min(viewHeight, heightSize);
            }
        }
        // Whatever super.onMeasure stores is replaced by the setMeasuredDimension call after it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // 当前圆形区域以及进度弧形区域.
        radius = (int) ((Math.min(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                getMeasuredHeight() - getPaddingBottom() - getPaddingTop()) / 2)
                - getResources().getDimension(R.dimen.x15));

        // radius has just become half the smaller padded side minus an x15 margin; because it
        // overwrites the attribute value, a later measure pass without an exact spec sizes the
        // view from this smaller radius. ringRadius is the stroke centerline and also the
        // half-size of the square ACTION_DOWN accepts.
        ringRadius = radius - (strokeWidth / 2);
        ringBounds = new RectF(-ringRadius, -ringRadius, ringRadius, ringRadius);
        // These are view coordinates for the touch math; onDraw translates the canvas to the same
        // point.
        centerX = viewWidth / 2 + getPaddingLeft();
        centerY = viewHeight / 2 + getPaddingTop();
    }

    // 暴露给外界传递.
    public void setOnValueChangedL(ValueChangedListener valueListener) {
        this.valueListener = valueListener;
    }

    /**
     * Returns the view's own list, so entries changed by the caller show on the next redraw.
     */
    public List<Boolean> getSelectFlags() {
        return selectFlags;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // completeDegree can be set from several places, so it is clamped again before drawing.
        if (completeDegree < 0) {
            completeDegree = 0;
        } else if (completeDegree > 14) {
            completeDegree = 14;
        }

        //将画布做移动
        //左右padding距离
        canvas.translate(getPaddingLeft() + viewWidth / 2, getPaddingTop() + viewHeight / 2);


        //绘制减按钮
        int iconDecrease = (int) -((int) (Math.sin(Math.toRadians(36)) * (radius - getResources().getDimension(R.dimen.x16))) + getResources().getDimension(R.dimen.x35) / 2f);
        // Both icons sit 36 degrees either side of straight down at distance radius - x16, and
        // half the icon size x35 is subtracted to get a top-left corner. The minus icon mirrors to
        // negative x with its left edge stored, so |decreaseIconX| is its outer edge, which the
        // tap test relies on.
        int iconRadius = (int) ((int) (Math.cos(Math.toRadians(36)) * (radius - getResources().getDimension(R.dimen.x16))) - getResources().getDimension(R.dimen.x35) / 2f);

        decreaseIconX = iconDecrease;
        decreaseIconY = iconRadius;
        Drawable decrese = getContext().getResources().getDrawable(R.drawable.green_circle_decrese);
        drawIcon(canvas, decrese, decreaseIconX, decreaseIconY);

        iconDecrease = (int) ((int) (Math.sin(Math.toRadians(36)) * (radius - getResources().getDimension(R.dimen.x16))) - getResources().getDimension(R.dimen.x35) / 2f);
        iconRadius = (int) ((int) (Math.cos(Math.toRadians(36)) * (radius - getResources().getDimension(R.dimen.x16))) - getResources().getDimension(R.dimen.x35) / 2f);
        addIconX = iconDecrease;
        addIconY = iconRadius;

        Drawable add = getContext().getResources().getDrawable(R.drawable.red_circle_add);
        drawIcon(canvas, add, addIconX, addIconY);


        //绘制分段圆弧，以及游标。
        canvas.save();
        //旋转画布到初始点
        canvas.rotate(startRotation);
        // Only even ticks set a new color, so each odd tick reuses the color of the even tick
        // before it.
        int color = Color.parseColor("#1E90FF");
        canvas.save();
        for (int i = 0; i < tickCount; i++) {
            if (i % 2 == 0) {
                // The first 11 steps blend the first color into the second; later steps blend the
                // second into the third over 3 steps, e.g. i = 24 is step 12, so percent = (12 -
                // 11) / 3 ≈ 0.33.
                if (i / 2 <= 11) {
                    float percent = i / 2f / 11f;
                    color = (int) colorEvaluator.evaluate(percent, Color.parseColor("#1E90FF"), Color.parseColor("#32CD32"));
                } else {
                    float percent = (i / 2f - 11f) / 3f;
                    color = (int) colorEvaluator.evaluate(percent, Color.parseColor("#32CD32"), Color.parseColor("#CD853F"));
                }
            }
            circlePaint.setColor(color);
            tickPaint.setColor(color);
            // Ticks past twice the current step turn light gray; circlePaint keeps the gradient
            // color for the marker dot.
            float c = completeDegree * 2;
            if (c < i) {
                tickPaint.setColor(Color.LTGRAY);
            }

            tickPaint.setStrokeWidth(segmentStrokeWidth);
            canvas.drawLine(radius - getResources().getDimension(R.dimen.x7), 0, radius - getResources().getDimension(R.dimen.x25), 0, tickPaint);
            // The dot and its number appear only at tick 2 * completeDegree, which matches only
            // while completeDegree is a whole number.
            if (completeDegree * 2 == i) {
                //小圆
                canvas.drawCircle(radius - getResources().getDimension(R.dimen.x7), 0, getResources().getDimension(R.dimen.x5), circlePaint);

                //刻度
                int showVal = (int) (completeDegree);
                canvas.save();

                float width = tickPaint.measureText(String.valueOf(showVal + minValue));
                // Places the number just outside the ring, shifted out by half its width.
                int over = (int) (radius + width / 2f);

                canvas.translate(over, 0);
                // Undoes startRotation plus the showVal * 18 degrees turned so far so the number
                // stays upright; with defaults and step 7 the canvas is at 144 + 126 = 270, and
                // rotating by 360 - 144 - 126 = 90 brings it back to 360.
                canvas.rotate(360 - startRotation - showVal * tickAngle * 2);
                // Offset that centers the text vertically on the line y = 0.
                int baseline = (int) (0 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
                canvas.drawText(String.valueOf(showVal + minValue), 0, baseline, tickPaint);
                canvas.restore();
            }
            //绘制一个画布旋转角度
            canvas.rotate(tickAngle);
        }
        // Returns to the startRotation state saved before the tick loop, so labels start at the
        // same angle as the ticks.
        canvas.restore();

        //绘制每一格的基准数值
        for (int i = 0; i < (tickCount + 1) / 2; i++) {
            // Labels are 18 degrees apart, one per value, and are colored by selectFlags rather
            // than by the current value.
            if (selectFlags.get(i)) {
                if (sceneMode && selectedIndex == i) {
                    tickPaint.setColor(Color.GREEN);
                } else {
                    tickPaint.setColor(Color.GRAY);
                }
            } else {
                tickPaint.setColor(Color.LTGRAY);
            }

            // Only even labels (16, 18, ... 30 with defaults) get a long mark and a number; odd
            // ones get a short mark.
            if (i % 2 == 0) {
                tickPaint.setStrokeWidth(labelStrokeWidth);
                canvas.drawLine(radius - getResources().getDimension(R.dimen.x30), 0, radius - getResources().getDimension(R.dimen.x40), 0, tickPaint);

                //保存原有画布状态
                canvas.save();
                // over is the radius at which this number's center sits, inside the marks.
                int over = (int) (radius - strokeWidth - getResources().getDimension(R.dimen.x40) - tickPaint.measureText(String.valueOf(i + minValue)) / 2);
                if (labelOffset == 0) {
                    labelOffset = (int) (radius - strokeWidth - getResources().getDimension(R.dimen.x40) - tickPaint.measureText("30"));
                }
                if (labelWidth == 0) {
                    labelWidth = (int) tickPaint.measureText("30");
                }
                canvas.translate(over, 0);
                // Same counter-rotation as the marker number: startRotation plus i * 18 degrees is
                // undone.
                canvas.rotate(360 - startRotation - i * tickAngle * 2);
                int baseline = (int) (0 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
                canvas.drawText(String.valueOf(i + minValue), 0, baseline, tickPaint);
                //恢复画布为原有状态
                canvas.restore();
            } else {
                tickPaint.setStrokeWidth(tickStrokeWidth);
                canvas.drawLine(radius - getResources().getDimension(R.dimen.x30), 0, radius - getResources().getDimension(R.dimen.x35), 0, tickPaint);
            }

            //绘制一个画布旋转角度
            canvas.rotate(tickAngle * 2);
        }
        // Drops startRotation so the readout is drawn unrotated at the center.
        canvas.restore();

        //绘制中间的文字信息
        valueTextPaint.setColor(valueTextColor);
        valueTextPaint.setTextSize(valueTextSize);
        int clrRange = 0;
        // Same two-stage color blend as the ticks, driven by the current step.
        if (completeDegree <= 11) {
            float percent = completeDegree / 11f;
            clrRange = (int) colorEvaluator.evaluate(percent, Color.parseColor("#1E90FF"), Color.parseColor("#32CD32"));
        } else {
            float percent = (completeDegree - 11) / 3f;
            clrRange = (int) colorEvaluator.evaluate(percent, Color.parseColor("#32CD32"), Color.parseColor("#CD853F"));
        }
        valueTextPaint.setColor(clrRange);
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
        valueTextPaint.setTextSize(getResources().getDimension(R.dimen.x25));
        valueTextPaint.setTypeface(typeface);
        // completeDegree is a float, so with minValue 16 and step 7 the text reads "23.0℃".
        String str = completeDegree + minValue + "℃";
        canvas.drawText(str, 0, 0, valueTextPaint);
    }

    // 处理触摸事件.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // While disabled, events are still consumed, so nothing below the view receives them.
            return true;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL share this path, so a cancelled gesture also reports to the
                // listener.
                DeviceUtils.init();
                //长按事件发送成功后，不在响应
                if (longPressFired) {
                    // After a long press the gesture ends without any further callback.
                    return true;
                }

                // 是否触点在圆内
                final float upX = event.getX();
                final float upY = event.getY();
                // dx is positive left of center and dy is positive below it.
                float dx = centerX - upX;   //x偏差值
                float dy = upY - centerY;   //y偏差值
                Boolean ScreenAddPress = false;
                //防止触点在圆内，但是偏差值过大
                if (Math.abs(upX - downX) < getResources().getDimension(R.dimen.x35) && Math.abs(upY - downY) < getResources().getDimension(R.dimen.x35)) {
                    long pressTime = System.currentTimeMillis() - downTime;
                    //小于2s才做点击事件监听
                    if (pressTime < 2000) {
                        float rx = Math.abs(dx);
                        //判断触点是否落在加减按钮内
                        if (rx <= Math.abs(decreaseIconX) && Math.abs(rx) >= (Math.abs(decreaseIconX) - getResources().getDimension(R.dimen.x35)) && dy <= (Math.abs(decreaseIconY) + getResources().getDimension(R.dimen.x35)) && dy >= Math.abs(decreaseIconY) && dy > 0) {
                            ScreenAddPress = true;
                        }
                    }
                }

                // A hit right of center (dx < 0) is the plus icon.
                boolean sabsAddPress = dx < 0 ? true : false;
                if (ScreenAddPress) {
                    if (sabsAddPress) {
                        //说明点击红色区域为增加
                        completeDegree += 1;
                        if (completeDegree > 14) completeDegree = 14;
                    } else {
                        completeDegree -= 1;
                        if (completeDegree < 0) completeDegree = 0;
                    }
                    invalidate();
                    if (valueListener != null) {
                        int value = (int) (completeDegree);
                        valueListener.onValueChanged(value);
                    }
                    // An icon tap returns here, so the listener is called once, not again below.
                    return true;
                }
                // 接口回调.
                if (valueListener != null) {
                    int value = (int) (completeDegree);
                    valueListener.onValueChanged(value);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                DeviceUtils.init();
                // 触点按下时，保存按下的时间和位置.
                downTime = System.currentTimeMillis();
                pressCancelled = false;
                downX = event.getX();
                downY = event.getY();
                longPressFired = false;
                // Starts a pending long press that ACTION_MOVE either fires or cancels.
                longPressPending = true;
                //如果落点在圆外面
                if (Math.abs(downX - centerX) > ringRadius) {
                    DeviceUtils.init();
                    return false;
                } else if (Math.abs(downY - centerY) > ringRadius) {
                    DeviceUtils.init();
                    return false;
                } else {
                    // Inside the ringRadius square, a press counts only if one axis offset reaches
                    // radius - labelOffset - labelWidth, the band next to the ring. Returning
                    // false from down means the view gets no further events of this gesture.
                    if (Math.abs(downX - centerX) >= radius - labelOffset - labelWidth || Math.abs(downY - centerY) >= radius - labelOffset - labelWidth) {
                        // Within that band, a press below center that is closer to the vertical
                        // axis than the icons' inner edge, less labelWidth, is also refused, which
                        // covers the gap between the arc ends.
                        if (Math.abs(downX - centerX) < Math.abs(decreaseIconX) - getResources().getDimension(R.dimen.x35) - labelWidth && (downY - centerY) > 0) {
                            DeviceUtils.init();
                            return false;
                        }
                    } else {
                        DeviceUtils.init();
                        return false;
                    }
                }
                // 按下点有效时，按移动处理
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                touchX = event.getX();
                touchY = event.getY();
                float dW = centerY - touchY;  //偏差值
                float oY = centerX - touchX;  //偏差值

                // atan2(dW, oY) gives 0 degrees left of center, 90 above, 180 right, and negative
                // values below-left.
                float radian = (float) Math.atan2(dW, oY);//弧度
                //弧度转换成角度
                float angle = (float) (180F * radian / Math.PI);
                // Points below-right come back negative and are lifted into 180..360, e.g. -135
                // becomes 225.
                if (dW < 0 && oY < 0 && angle < 0) {
                    //第三象限
                    //小于270度，大于180度
                    angle = 180F + 180F + angle;
                }

                // 触点角度对应的刻度值.
                float degree;
                // Steps are 18 degrees apart, step 0 at -36 and step 14 at 216: angle 90 gives 90
                // / 18 + 2 = 7. Points past 216 map to 15 and those below -36 to -1, both ignored
                // further down.
                if (angle > 216) {
                    degree = 15;
                } else {
                    // Angles just short of the ends are snapped to the end angle, e.g. 205 would
                    // give step 13 but snaps to 216 and step 14.
                    if (angle >= 202 && angle <= 216) {
                        angle = 216;
                    }
                    if (angle <= -23 && angle > -36) {
                        angle = -36;
                    }
                    if (angle < -36) {
                        degree = -1;
                    } else {
                        // The cast truncates, so each step covers the 18 degrees after its mark,
                        // e.g. angle 100 gives 7.55 and still step 7.
                        degree = (int) (angle / 18 + 2);
                    }
                }

                // The two-second check runs only when a move event arrives; there is no timer.
                if (longPressPending) {
                    if (Math.abs(downX - touchX) < getResources().getDimension(R.dimen.x15) && Math.abs(downY - touchY) < getResources().getDimension(R.dimen.x15)) {
                        long secondTime = System.currentTimeMillis();
                        if (secondTime - downTime > 2000) {
                            DeviceUtils.init();
                            longPressFired = true;
                            longPressPending = false;
                            if (valueListener != null) {
                                if (degree < 0) {
                                    degree = 0;
                                } else if (degree > 14) {
                                    degree = 14;
                                }
                                // Reports the clamped step and returns without changing the shown
                                // value.
                                valueListener.onValueLongPressed((int) (degree));
                            }
                            return true;
                        }
                    } else {
                        longPressPending = false;
                    }
                }
                // Out-of-range results (-1 or 15) leave the value unchanged.
                if (degree >= 0 && degree <= 14) {
                    setCompleteDegree(degree);
                }
                break;
        }
        return true;
    }

    private void drawIcon(Canvas canvas, Drawable drawable, int x, int y) {
        // The icon is a square of side x35 with its top-left at (x, y) in the translated canvas.
        drawable.setBounds(x, y, (int) getResources().getDimension(R.dimen.x35) + x, (int) getResources().getDimension(R.dimen.x35) + y);
        drawable.draw(canvas);
    }


    public void setSceneMode(boolean sceneMode) {
        this.sceneMode = sceneMode;
    }

    /**
     * Selects a label and moves the value there without animation or callback; -1 only clears the
     * selection.
     */
    public void setSceneSelect(int index) {
        selectedIndex = index;
        if (selectedIndex != -1) completeDegree = index;
        if (completeDegree < 0) {
            completeDegree = 0;
        }
        if (completeDegree > 14) {
            completeDegree = 14;
        }
        invalidate();
    }


    /**
     * Marks the label and sets the value, animated through setCompleteDegreeAnimation or directly
     * with clamping; neither path calls the listener.
     */
    public final void setSelectedIndex(int index, boolean animation) {
        selectedIndex = index;
        if (animation) {
            setCompleteDegreeAnimation(index);
        } else {
            completeDegree = index;
            if (completeDegree < 0) {
                completeDegree = 0;
            }
            if (completeDegree > 14) {
                completeDegree = 14;
            }
            invalidate();
        }

    }

    // 设置完成角度.
    public void setCompleteDegree(float degree) {
        // Clamps to 0..14 and redraws without notifying the listener; ACTION_MOVE calls this for
        // each valid step.
        completeDegree = degree;
        if (completeDegree < 0) {
            completeDegree = 0;
            invalidate();
            return;
        } else if (completeDegree > 14) {
            completeDegree = 14;
            invalidate();
            return;
        }
        invalidate();
    }

    // 动画设置完成角度.
    public void setCompleteDegreeAnimation(float degree) {
        // This assignment is only range-checked; the first animator overwrites completeDegree.
        completeDegree = degree;
        if (completeDegree < 0) {
            completeDegree = 0;
            invalidate();
            return;
        } else if (completeDegree > 14) {
            completeDegree = 14;
            invalidate();
            return;
        }
        // Touch is turned off before animating, and the guard in onTouchEvent then swallows
        // events.
        touchEnabled = false;
        // 起始角度为0的动画.
        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
        animator.addUpdateListener(animation -> {
            // Sweeps the value from 0 to 14 in whole steps.
            completeDegree = Math.round(14 * (float) animation.getAnimatedValue());
            invalidate();
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 设置到指定的位置.
                ValueAnimator secondAnimator = ValueAnimator.ofFloat(1F, degree / 14);
                secondAnimator.addUpdateListener(new SlideUpdateListener(CircleSlideView.this, degree, secondAnimator, animator));
                secondAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                secondAnimator.setDuration(animDuration);
                secondAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(animDuration);
        // The first phase starts after 200 ms; each phase lasts animDuration, 250 ms by default.
        animator.setStartDelay(200);
        animator.start();
    }


    // 将sp转为px值.
    private int dpToPx(int dp) {
        // The scaled-pixel unit makes the result follow the font scale setting as well as density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp,
                getResources().getDisplayMetrics());
    }
}
