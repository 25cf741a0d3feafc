/*
 * A View that paints its whole area white and then draws a filled circle of 30 dp radius through a
 * blur mask filter, giving a soft glowing disc. The paint is set up once in initPaint, onMeasure
 * picks a size and records the circle center, and onDraw reads those fields.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.oblator.utils.DisplayUtil;

/**
 * 梦幻聚焦
 */
public class BlueMaskFilterView extends View {
    private Paint maskPaint;
    private int centerX;
    private int centerY;

    public BlueMaskFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public BlueMaskFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        // BlurMaskFilter is not applied under hardware acceleration, so the view is moved to a
        // software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#FFA500"));
        maskPaint.setMaskFilter(
                new BlurMaskFilter(DisplayUtil.dipToPx(getContext(), 30.0f), BlurMaskFilter.Blur.NORMAL));
        maskPaint.setAntiAlias(false);
    }

    /**
     * When a dimension is not EXACTLY, the wanted size is the circle diameter (60 dp) plus
     * padding, capped by the parent's size under AT_MOST; UNSPECIFIED keeps the full wanted size.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);

        int tempSize = DisplayUtil.dipToPx(getContext(), 30.0f);
        if (mWidthMode != MeasureSpec.EXACTLY) {
            mWidth = tempSize * 2 + getPaddingLeft() + getPaddingRight();
            if (mWidthMode == MeasureSpec.AT_MOST) {
                mWidth = Math.min(mWidth, MeasureSpec.getSize(widthMeasureSpec));
            }
        }
        if (mHeightMode != MeasureSpec.EXACTLY) {
            mHeight = tempSize * 2 + getPaddingTop() + getPaddingBottom();
            if (mHeightMode == MeasureSpec.AT_MOST) {
                mHeight = Math.min(mHeight, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        // super.onMeasure sets its own result, which setMeasuredDimension immediately replaces
        // with the computed size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Padding is added to half the full width, so width 100 with left padding 10 gives centerX
        // 60.
        centerX = width / 2 + getPaddingLeft();
        centerY = height / 2 + getPaddingTop();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The white fill covers the whole canvas before the blurred circle, so anything drawn
        // beneath shows nowhere.
        canvas.drawColor(Color.WHITE);
        canvas.drawCircle(centerX, centerY, DisplayUtil.dipToPx(getContext(), 30.0f), maskPaint);
    }
}
