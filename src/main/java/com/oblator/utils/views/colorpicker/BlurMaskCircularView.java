/*
 * Draws one anti-aliased filled circle, red by default, centred in the view and softened by a
 * BlurMaskFilter whose style and radius callers can set. When not given an exact size, onMeasure
 * sizes the view to the circle's diameter plus padding. Unless a radius was set explicitly,
 * onMeasure also derives the radius from the smaller side. onDraw then translates to the centre
 * and draws. Colour changes go through setColor, which delays the first redraw while visible by 50
 * ms and redraws at once after that.
 */
package com.oblator.utils.views.colorpicker;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DisplayUtil;

public class BlurMaskCircularView extends View {
	
	private final String tag = "BlurMaskCircularViewPP";
	private int initialRadius,smallRadius;
	private int radius = 0;
	/**
	 * Once true, onMeasure stops overwriting radius from the measured size.
	 */
	private boolean radiusSet = false;
	private Paint paint;
	private BlurMaskFilter.Blur blurStyle;
	private int blurRadius;
	/**
	 * Shared by setColor and scheduleFirstInvalidate: whichever runs first while it is true posts
	 * the single delayed invalidate and clears it.
	 */
	private boolean firstDraw = true;

	public BlurMaskCircularView(Context context) {
		this(context, null);
	}

	public BlurMaskCircularView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public BlurMaskCircularView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.blurRadius = 0;
		this.initialRadius = DisplayUtil.dipToPx(context, 60);
		this.radius = initialRadius;
		this.smallRadius = DisplayUtil.dipToPx(context, 40);
		init();
	}

	private void init() {
		firstDraw = true;
		blurStyle = BlurMaskFilter.Blur.SOLID;
		// A software layer is used so the BlurMaskFilter attached to paint is applied when
		// drawing.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
	}

	public void setRadius(int radius) {
		new StringBuilder("set_radius:").append(radius);
		DeviceUtils.init();
		this.radius = radius;
		radiusSet = true;
		invalidate();
	}

	/**
	 * Zero makes onDraw use half the circle radius instead; no redraw is requested here.
	 */
	public void setBlurRadius(int blurRadius) {
		this.blurRadius = blurRadius;
	}

	// Updates the radius without triggering a redraw.
	public final void setRadiusSilently(int radius, boolean ignored) {
		new StringBuilder("set_radius:").append(radius);
		DeviceUtils.init();
		this.radius = radius;
		radiusSet = true;
	}

	public void setBlur(BlurMaskFilter.Blur blur) {
		blurStyle = blur;
		invalidate();
	}

	private int measuredWidth;
	private int measuredHeight;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);

		int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		int mHeightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (mWidthMode == MeasureSpec.EXACTLY) {
			DeviceUtils.init();
			measuredWidth = mWidthSize;
		} else {
			DeviceUtils.init();
			measuredWidth = radius * 2 + getPaddingLeft() + getPaddingRight();
			if (mWidthMode == MeasureSpec.AT_MOST) {
				measuredWidth = Math.min(measuredWidth, mWidthSize);
			}
		}
		if (mHeightMode == MeasureSpec.EXACTLY) {
			//这里就是使用了精确值
			measuredHeight = mHeightSize;
		} else {
			measuredHeight = (radius * 2 + getPaddingTop() + getPaddingBottom());
			if (mHeightMode == MeasureSpec.AT_MOST) {
				measuredHeight = Math.min(measuredHeight, mHeightSize);
			}
		}
		new StringBuilder("width:").append(measuredWidth).append(",height:").append(measuredHeight);
		DeviceUtils.init();

		int temp = measuredWidth > measuredHeight ? measuredHeight : measuredWidth;
		// Example: a 150 x 150 view with no padding gives temp 150 and radius 75, replacing the 60
		// dp value set in the constructor.
		if (!radiusSet) {
			radius = temp / 2 - getPaddingLeft() - getPaddingRight();
		}

		new StringBuilder("radius").append(radius);
		DeviceUtils.init();
		setMeasuredDimension(measuredWidth, measuredHeight);
		new StringBuilder("width1:").append(getMeasuredWidth()).append(",height1:").append(getMeasuredHeight());
		DeviceUtils.init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.translate(measuredWidth / 2, measuredHeight / 2);
		canvas.drawCircle(0, 0, radius, paint);
		// With blurRadius 0 and radius 80 the blur radius is 40. The filter is attached after the
		// circle is drawn, so it takes effect from the following draw.
		BlurMaskFilter blur = new BlurMaskFilter(blurRadius == 0 ? radius / 2 : blurRadius, blurStyle);
		paint.setMaskFilter(blur);
	}

	public void setColor(int color) {
		paint.setColor(color);
		new StringBuilder("isFirst: visible:").append(getVisibility());
		DeviceUtils.init();
		// Only the first call made while visible defers the redraw; a call while hidden redraws
		// immediately and leaves firstDraw set.
		if (firstDraw && getVisibility() == View.VISIBLE) {
			new StringBuilder("isFirst:").append(this);
			DeviceUtils.init();
			firstDraw = false;
			postDelayed(this::invalidate,50);
			return;
		}
		invalidate();
	}

	public final void scheduleFirstInvalidate(){
		if(firstDraw){
			firstDraw = false;
			postDelayed(this::invalidate,50);
		}
	}

	public int getColor() {
		return paint.getColor();
	}
}
