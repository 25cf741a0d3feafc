/*
 * Relative layout that paints a filled, anti-aliased circle centred in its own bounds, red until
 * setColor changes it. onMeasure works out the circle's radius from the measured width and
 * padding. onDraw draws the circle with the shared paint, then attaches a blur mask to that paint.
 * setColor updates the paint and requests a redraw.
 */
package com.oblator.utils;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class LayoutMaskView extends RelativeLayout {

	private int radius = 0;
	private int viewWidth;
	private int viewHeight;
	private int extraWidth = 0;
	private int extraHeight = 0;
	private final String tag ="BlurMaskCircularViewPP";	
	/**
	 * maskFilter 设置与否，setMaskFilter 需要关闭硬件加速
	 */
	private boolean maskEnabled = false;
	/**
	 * 模糊度
	 */
	private BlurMaskFilter.Blur blurStyle = BlurMaskFilter.Blur.SOLID;

	private Paint paint;

	public LayoutMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The software layer is what lets the BlurMaskFilter put on the paint in onDraw take
		// effect.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		// Half the width minus both horizontal paddings, so a width of 200 with padding 10 on each
		// side gives 100 - 20 = 80.
		radius = viewWidth / 2 - getPaddingLeft() - getPaddingRight();
		new StringBuilder("width1:").append(this.getMeasuredWidth()).append(",height1:")
				.append(this.getMeasuredHeight());
		LogUtil.log();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		new StringBuilder("radius").append(radius);
		LogUtil.log();
		// Moving the origin to the view's centre lets the circle be drawn at (0, 0).
		canvas.translate(viewWidth / 2, viewHeight / 2);
		canvas.drawCircle(0, 0, radius, paint);
		// The mask is set after the circle is drawn, so its blur of radius/2 (40 for a radius of
		// 80) applies from the next draw on.
		paint.setMaskFilter(new BlurMaskFilter(radius/2, blurStyle));

	}

	public void setColor(int color) {
		paint.setColor(color);
		// Triggers onDraw again so the new colour shows.
		invalidate();
	}
}
