/*
 * Draws a horizontal progress track with rounded ends along the bottom of the padded content area,
 * fills it up to the x position `currentX`, and draws a percentage label above that point.
 * `onMeasure` fits the layout first: it derives content size, line height, label text size and
 * text baseline, shrinking the line and then the text until both fit the height. Touch input moves
 * `currentX`, enlarges the label while dragging, and on release halves the label, computes
 * `progress` and notifies the listener. A `setProgress` call made before the first measure is
 * stored and applied when `onMeasure` runs, because the pixel position needs the measured width.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DisplayUtil;

/**
 * 模拟SeekBar调节的自定义View
 */
public class CustomSeekBar extends View {
    private final String tag = "CustomSeekBarP";
    /**
     * Last value from `setProgress` or from a touch release; `setProgress` clamps it to
     * 0..maxProgress.
     */
    private int progress;
    private  int textColor = Color.BLUE;
    private int outLineColor = Color.WHITE;
    private int innerLineColor = Color.GRAY;
    private  int maxProgress =100;
    private Paint outLinePaint, innerLinePaint, textPaint;
    private float lineHeight = 10;
    private float lineWidth = 0;
    /**
     * X position, in view pixels, of the end of the filled part. Touch input and `setProgress`
     * keep it within leftPadding..leftPadding+lineWidth, and `onDraw` reads it for both the fill
     * and the label.
     */
    private float currentX;
    private float halfTextWidth = 0;
    private float maxTextWidth;
    private float textSize;
    /**
     * Label size used while dragging; `onMeasure` fits it to the height, and half of it is the
     * idle label size.
     */
    private float labelTextSize;
    private float halfLabelTextSize;
    private float contentWidth;
    private float contentHeight;
    private float rightPadding;
    private float leftPadding;
    private float minTextSize;
    private float labelSpacing;
    private float minLineHeight;
    private Paint.FontMetrics fontMetrics;
    private float baseLine;
    private float maxLineHeight;
    private float circleCenterY;
    /**
     * If a finger moves less than this on both axes, the gesture is still treated as a tap on the
     * bar.
     */
    private float minTouchDistance = 0;
    private float downX;
    private float downY;
    private float pressX;
    private float pressY;
    private ProgressListener progressListener;
    /**
     * Widens the middle rectangle past the cap centres so it overlaps the half circles with no
     * visible seam.
     */
    private int trackInset = 0; // 进度条的边距
    private RectF progressRect;
    private RectF trackRect;
    private RectF leftCapRect;
    private RectF rightCapRect;
    /**
     * Becomes true once `onMeasure` has a non-negative content width. Until then `setProgress`
     * only records the value and sets `pendingProgress`.
     */
    private boolean hasLayout = false;
    private boolean pendingProgress = false;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Reads sizes from dimension resources and builds the three paints. The three-argument
     * constructor calls it and the other constructors chain to that one, so every instance gets
     * the paints. The (int) casts drop fractional pixels.
     */
    private void initView(Context context) {
        innerLineColor = ContextCompat.getColor(context, R.color.white_gray);
        lineHeight = (int) getResources().getDimension(R.dimen.x20);
        minTouchDistance = getResources().getDimension(R.dimen.x7);
        DeviceUtils.init();
        innerLinePaint = new Paint();
        innerLinePaint.setAntiAlias(true);
        innerLinePaint.setColor(innerLineColor);
        innerLinePaint.setStyle(Paint.Style.FILL);
        innerLinePaint.setStrokeCap(Paint.Cap.ROUND);
        outLinePaint = new Paint();
        outLinePaint.setAntiAlias(true);
        outLinePaint.setColor(outLineColor);
        outLinePaint.setStyle(Paint.Style.FILL);
        outLinePaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textSize = (int) getResources().getDimension(R.dimen.x10);
        textPaint.setTextSize(textSize);
        minTextSize = (int) getResources().getDimension(R.dimen.x5);
        labelSpacing = (int) getResources().getDimension(R.dimen.x20);
        maxLineHeight = (int) getResources().getDimension(R.dimen.x35);
        minLineHeight = (int) getResources().getDimension(R.dimen.x3);
        trackInset = DisplayUtil.dipToPx(getContext(), 2);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 设置监听器
     *
     * @param progressListener
     */
    public void setOnProgressChangeL(ProgressListener progressListener) {
        // The listener gets `onTouchingChanged` during gestures and `onProgressChanged` on release
        // or cancel.
        this.progressListener = progressListener;
    }

    public int getInnerLineColor() {
        return innerLineColor;
    }

    /**
     * 设置内部进度线的颜色
     *
     * @param innerLineColor
     */
    public void setInnerLineColor(int innerLineColor) {
        // Updates the paint but does not invalidate, so the new colour shows on the next redraw.
        this.innerLineColor = innerLineColor;
        if (innerLinePaint != null) {
            innerLinePaint.setColor(this.innerLineColor);
        }
    }

    public void setTextOnColor(int textOnColor) {
        this.textOnColor = textOnColor;
    }

    public void setTextOffColor(int textOffColor) {
        this.textOffColor = textOffColor;
    }

    public int getOutLineColor() {
        return outLineColor;
    }

    private int textOnColor;
    private int textOffColor ;
    /**
     * `textOnOff` is not read here. The paint is touched only when the colour actually changes.
     */
    public final void setOutLineColor(int outLineColor, boolean textOnOff) {
        if (this.outLineColor != outLineColor) {
            this.outLineColor = outLineColor;
            if (outLinePaint != null) {
                outLinePaint.setColor(this.outLineColor);
            }
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * The current `progress` and `currentX` are not rescaled; the new maximum applies from the
     * next `setProgress` call or touch release.
     */
    public void setMaxProgress(int max) {
        maxProgress = max;
    }

    private int colorChangeValue ;

    public void setColorChangeValue(int value) {
        // The check uses the current `maxProgress`, so the maximum must be set first. Values
        // outside the range are ignored.
        if (value < 0 || value > maxProgress) {
            return;
        }
        colorChangeValue = value;
    }


    /**
     * 设置文本颜色
     *
     * @param textColor
     */
    public final void setTextColor(int textColor, boolean textOnOff) {
        // Changes the label colour only when it differs from the current one; no redraw is
        // requested.
        if (textColor != this.textColor) {
            this.textColor = textColor;
            if (textPaint != null) {
                textPaint.setColor(this.textColor);
            }
        }
    }


    /**
     * 设置高度
     *
     * @param height
     */
    public void setLineHeight(int height) {
        // The new height is stored even outside minLineHeight..maxLineHeight; only the redraw is
        // skipped in that case. The next `onMeasure` may shrink it again to fit.
        if (lineHeight != height) {
            lineHeight = height;
            if(lineHeight>maxLineHeight||lineHeight<minLineHeight){
                return;
            }
            invalidate();
        }
    }

    /**
     * 设置大小
     *
     * @param textSize
     */
    public void setTextSize(int textSize) {
        // The next `onMeasure` overwrites `textSize` with half of `labelTextSize`. `labelTextSize`
        // is derived from `textSize` only on the first measure.
        this.textSize = textSize;
        if (textPaint != null) {
            textPaint.setTextSize(this.textSize);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DeviceUtils.init();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        leftPadding = getPaddingLeft();
        rightPadding = getPaddingRight();
        DeviceUtils.init();
        contentWidth = getMeasuredWidth() - leftPadding - rightPadding;
        //增加控制高度
        contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        //线的高度最大只能做到一半
        float tmpLineHeight = Math.min(contentHeight / 2, lineHeight);

        //最大高度也得考虑
        maxLineHeight = Math.min(contentHeight, maxLineHeight);
        //然后需要考虑控制最小高度
        minLineHeight = Math.min(maxLineHeight, minLineHeight);
        //计算之后以线为基准
        if (labelTextSize == 0) {
            // Example: a `textSize` of 10 gives a label size of 20. Because this happens once,
            // later `setTextSize` calls do not change the drag-time label size.
            labelTextSize = textSize * 2f;//初始化一次
        }
        //再考虑是否高度能够容纳文本数字
        textPaint.setTextSize(labelTextSize);//先拿最大尺寸计算
        // The font height is measured at the large drag-time size, so the label still fits while
        // it is enlarged.
        fontMetrics = textPaint.getFontMetrics();
        int fontHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
        //加上线与字体间的间距
        fontHeight += DisplayUtil.dipToPx(getContext(), 5);
        while (fontHeight + tmpLineHeight > contentHeight) {
            if (tmpLineHeight < minLineHeight) {//不能小于最小线高度
                break;
            }
            tmpLineHeight = tmpLineHeight - 1;//每次递减1
        }
        // If the minimum line still leaves too little room, the label size shrinks by 1px per
        // step, with the font height re-measured each time, until the label fits or reaches
        // `minTextSize`.
        while (fontHeight + tmpLineHeight > contentHeight) {
            if (labelTextSize > minTextSize) {
                labelTextSize--;
                textPaint.setTextSize(labelTextSize);
                fontMetrics = textPaint.getFontMetrics();
                fontHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
                //加上线与字体间的间距
                fontHeight += DisplayUtil.dipToPx(getContext(), 5);
            } else {//已到最小字体，停止
                break;
            }
        }

        if (tmpLineHeight != lineHeight) {
            lineHeight = tmpLineHeight;
        }
        // The track spans the whole padded width.
        lineWidth = contentWidth ;

        halfLabelTextSize = labelTextSize * 0.5f;
        // The idle label is half the fitted drag size; for example, 20 → 10.
        textSize = halfLabelTextSize;
        textPaint.setTextSize(textSize);
        circleCenterY = contentHeight - lineHeight / 2;
        maxTextWidth = textPaint.measureText("100%");
        halfTextWidth = maxTextWidth / 2;
        // A `currentX` of 0 means no position has been set yet, so it starts at the left edge. A
        // non-zero value restored from saved state is kept.
        if (currentX == 0) {//重新设置可以定位的当前线位置点
            currentX = leftPadding;
        }
        //滑动条5之内
        baseLine = contentHeight - lineHeight - Math.abs(fontMetrics.descent) - DisplayUtil.dipToPx(getContext(), 5);
        DeviceUtils.init();
        // A stored progress is applied only once the content width is non-negative. Otherwise the
        // view asks for a redraw and the value stays pending.
        if (pendingProgress) {
            if (contentWidth < 0) {
                invalidate();
            } else {
                hasLayout = true;
                pendingProgress = false;
                setProgress(progress);
            }
        } else if (contentWidth >= 0) {
            hasLayout = true;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // ACTION_DOWN falls through into the ACTION_MOVE branch with dx = dy = 0, so a press
        // always claims the gesture. Later moves that are mostly vertical hand it back to the
        // parent.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(downX - event.getX());
                float dy = Math.abs(downY - event.getY());
                // Example: dx 30, dy 10 is horizontal, so the parent may not intercept. With dx 5,
                // dy 40 and the threshold above 5, the parent may intercept.
                if (dx > dy || (dx < minTouchDistance && dy < minTouchDistance)) {
                    if (progressListener != null) {
                        progressListener.onTouchingChanged(true);
                    }
                    // 禁止父控件拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            //手指松开或取消操作
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (progressListener != null) {
                    progressListener.onTouchingChanged(false);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Always delegates, so `onTouchEvent` still receives every event.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // When disabled, events are consumed but nothing moves.
            return true;
        }
        switch (event.getAction()) {
            //手指按下操作
            case MotionEvent.ACTION_DOWN:
                DeviceUtils.init();
                pressX = event.getX();
                pressY = event.getY();
                // Clamps the press point to the track ends, so the horizontal-drag test measures
                // from a point on the track.
                if (pressX > lineWidth + leftPadding) {
                    pressX = lineWidth + leftPadding;
                } else if (pressX < leftPadding) {
                    pressX = leftPadding;
                }
            //手指移动操作
            case MotionEvent.ACTION_MOVE:
                DeviceUtils.init();
                float dx = Math.abs(pressX - event.getX());
                float dy = Math.abs(pressY - event.getY());
                // 在拖动时判断
                if (dx > dy || (dx < minTouchDistance && dy < minTouchDistance)) {
                    // The (int) cast truncates the touch x to a whole pixel before clamping it to
                    // the track.
                    currentX = (int) event.getX();
                    if (currentX > lineWidth + leftPadding) {
                        currentX = lineWidth + leftPadding;
                    } else if (currentX < leftPadding) {
                        currentX = leftPadding;
                    }
                    // Dragging switches the label to the full `labelTextSize`.
                    if (textSize != labelTextSize) {
                        textSize = labelTextSize;
                        if (textPaint != null) {
                            textPaint.setTextSize(textSize);
                        }
                    }
                    invalidate();
                }
                break;
            //手指松开或取消
            case MotionEvent.ACTION_CANCEL:
                DeviceUtils.init();
            case MotionEvent.ACTION_UP:
                DeviceUtils.init();
                if (textSize != halfLabelTextSize) { //松手后字体减半
                    textSize = halfLabelTextSize;
                    if (textPaint != null) {
                        textPaint.setTextSize(textSize);
                    }
                    invalidate();
                }
                // Example: leftPadding 10, lineWidth 200, currentX 110, maxProgress 100 →
                // (100/200)*100 = 50.
                progress = (int) ((currentX - leftPadding) / lineWidth * maxProgress);
                if (progressListener != null) {
                    progressListener.onProgressChanged(CustomSeekBar.this, progress);
                }
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * 计算当前操作点目前所对应的进度值
     *
     * @return
     */
    private  int getProgress() {
        int process = 0;
        float f = currentX - leftPadding;
        // This value is always on a 0..100 scale of the track width, whatever `maxProgress` is;
        // only the label uses it.
        process = (int) (f / (float) lineWidth * 100f);
        DeviceUtils.init();
        return process;
    }

    /**
     * 设置当前进度
     *
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        // Example: -5 becomes 0, and 150 with a maximum of 100 becomes 100.
        if (progress < 0) {
            progress = 0;
        } else if (progress > maxProgress) {
            progress = maxProgress;
        }
        this.progress = progress;
        if (!hasLayout) {
            pendingProgress = true;
            return;
        }
        float f = progress / (float) maxProgress;
        // Example: progress 25, max 100, lineWidth 200, leftPadding 10 → currentX = 0.25*200+10 =
        // 60.
        currentX = f * lineWidth + leftPadding;
        DeviceUtils.init();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int curPos = getProgress();
        DeviceUtils.init();
        // Each end is a half circle of this radius, drawn in a square of side `lineHeight` at the
        // bottom of the content area.
        float radius = lineHeight / 2;
        // The three rectangles are built on every draw from the current sizes.
        trackRect = new RectF(leftPadding + radius - trackInset, contentHeight - lineHeight, leftPadding + lineWidth - radius + trackInset, contentHeight);
        leftCapRect = new RectF(leftPadding, contentHeight - lineHeight, leftPadding + lineHeight, contentHeight);
        rightCapRect = new RectF(leftPadding + lineWidth - lineHeight, contentHeight - lineHeight, leftPadding + lineWidth, contentHeight);
        // The unfilled track goes down first. With useCenter true the arcs fill pie wedges:
        // 90..270° covers the left half of the left square, and -90..90° covers the right half of
        // the right square.
        canvas.drawArc(leftCapRect, 90, 180, true, innerLinePaint);
        canvas.drawArc(rightCapRect, -90, 180, true, innerLinePaint);
        canvas.drawRect(trackRect, innerLinePaint);

        // The fill is chosen by where `currentX` falls. Within the left cap, the whole left half
        // circle is filled. In the middle, the fill is the left cap plus a rectangle up to
        // `currentX`. Past the start of the right cap, the track is filled completely. At exactly
        // leftPadding, nothing is filled.
        if (currentX < leftPadding + radius && currentX > leftPadding) {// 在左圆区域
            canvas.drawArc(leftCapRect, 90, 180, true, outLinePaint);
        } else if (currentX >= leftPadding + radius && currentX <= leftPadding + lineWidth - radius) {// 中间区域
            // 画左边圆形
            canvas.drawArc(leftCapRect, 90, 180, true, outLinePaint);
            // 画进度
            progressRect = new RectF(leftPadding + radius - trackInset, contentHeight - lineHeight, currentX, contentHeight);
            canvas.drawRect(progressRect, outLinePaint);
        } else if (currentX > leftPadding + lineWidth - radius) {// 从右圆区域
            canvas.drawArc(leftCapRect, 90, 180, true, outLinePaint);
            progressRect = new RectF(leftPadding + radius - trackInset, contentHeight - lineHeight, leftPadding + lineWidth - radius + trackInset, contentHeight);
            canvas.drawRect(progressRect, outLinePaint);
            canvas.drawArc(rightCapRect, -90, 180, true, outLinePaint);
        }

        //这个处理获取文本的长度，一是用作居中处理，二是处理临界处理
        float tmpTextWidth = textPaint.measureText(String.format("%s%%", curPos));
        float halfTextSize = tmpTextWidth / 2;
        if (currentX - leftPadding < halfTextSize) {//临界左边
            canvas.drawText(String.format("%s%%", curPos), leftPadding, baseLine, textPaint);
        } else if (leftPadding + contentWidth - currentX < halfTextSize) {///比较能否右临界值

            canvas.drawText(String.format("%s%%", curPos), leftPadding + contentWidth - tmpTextWidth, baseLine, textPaint);
        }else {
            canvas.drawText(String.format("%s%%", curPos), currentX - tmpTextWidth / 2, baseLine, textPaint);

        }
        DeviceUtils.init();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves the three colours and `currentX`. `progress` is not saved, but the label reads
        // `currentX`, so the drawn position returns after restore.
        Bundle bundle = new Bundle();
        bundle.putInt("textColor", textColor);
        bundle.putInt("outLineColor", outLineColor);
        bundle.putInt("innerLineColor", innerLineColor);
        bundle.putFloat("currentPointX", currentX);
        bundle.putParcelable("state", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Handles only the Bundle built by `onSaveInstanceState`; any other state goes straight to
        // the superclass. The paints are updated here because the setters compare against the old
        // values.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            textColor = bundle.getInt("textColor");
            outLineColor = bundle.getInt("outLineColor");
            innerLineColor = bundle.getInt("innerLineColor");
            textPaint.setColor(textColor);
            outLinePaint.setColor(outLineColor);
            innerLinePaint.setColor(innerLineColor);
            // A restored non-zero `currentX` survives the reset check in `onMeasure`.
            currentX = bundle.getFloat("currentPointX");
            Parcelable superParcelable = bundle.getParcelable("state");
            super.onRestoreInstanceState(superParcelable);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * `onTouchingChanged(true)` can fire on every qualifying down or move event;
     * `onTouchingChanged(false)` fires on up or cancel. `onProgressChanged` fires on up or cancel
     * with the computed progress.
     */
    public interface ProgressListener {
        void onProgressChanged(CustomSeekBar seekBar, int progress);

        void onTouchingChanged(boolean isTouching);
    }
}
