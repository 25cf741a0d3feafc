/*
 * Draws a filled colour circle centred in the view. Without a stroke, the fill is a sweep
 * gradient: type 0 runs through the fixed rainbow colours, and any other type runs through a
 * ten-stop table of pale tones built in the constructor. In that case an optional translucent
 * rectangle behind the circle shows selection in blue or light grey. With a stroke, a white 5 dp
 * ring is drawn and the fill uses innerColor. Of the setters, only setRectSelect requests a
 * redraw, so other changes show on the next draw.
 */
package com.oblator.utils.views.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.oblator.swit.oblator.ResourceIds;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DisplayUtil;

public class ColorCircle extends View {
	private final String tag = "ColorCirclePPP";
	/**
	 * Starts and ends with red so the sweep has no seam where the angle wraps; with null positions
	 * SweepGradient spaces the stops evenly.
	 */
	private final int[] sweepColors = new int[]{
			Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN,
			Color.GREEN, Color.YELLOW, Color.RED
	};
	private int[] hsvColors = null;
	private Paint fillPaint;
	private int radius;
	private boolean radiusSet = false;
	/**
	 * 0 selects sweepColors in onDraw; any other value selects hsvColors.
	 */
	private int type = 0;

	private int measuredWidth;
	private int measuredHeight;
	private boolean drawRect = false;
	private Paint rectPaint;
	private boolean rectSelected = false;
	private boolean drawCircleStroke = false;
	private Paint strokePaint;

	private int innerColor = Color.RED;

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * onDraw uses rectPaint whenever drawRect is true, so the paint is created here on first
	 * enable.
	 */
	public void setDrawRect(boolean drawRect) {
		this.drawRect = drawRect;
		if (this.drawRect) {
			if (rectPaint == null) {
				rectPaint = new Paint();
				rectPaint.setColor(Color.BLUE);
			}
		}
	}

	public void setDrawCircleStroke(boolean drawCircleStroke) {
		this.drawCircleStroke = drawCircleStroke;
		// strokePaint is created on the first call even when drawCircleStroke is false, so
		// enabling it later finds a paint ready.
		if (strokePaint == null) {
			strokePaint = new Paint();
			strokePaint.setColor(Color.WHITE);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(DisplayUtil.dipToPx(getContext(), 5));
			strokePaint.setAntiAlias(true);
		}
	}

	public void setRadius(int radius) {
		this.radius = radius;
		radiusSet = true;
	}

	public void setInnerColor(int color) {
		innerColor = color;
	}

	public int getInnerColor() {
		return innerColor;
	}

	public ColorCircle(Context context) {
		this(context, null);
	}

	public ColorCircle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by position in the styleable: radius, type, drawRect, rectSelected,
		// then drawCircleStroke.
		TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ColorCircle, defStyle, 0);
		radius = array.getDimensionPixelSize(0, DisplayUtil.dipToPx(context, 20));
		type = array.getInt(1, 0);
		drawRect = array.getBoolean(2, false);
		rectSelected = array.getBoolean(3, false);
		drawCircleStroke = array.getBoolean(4, false);
		array.recycle();
		// init() resets radius to 20 dp, so the value read from attributes is kept aside and
		// restored after it.
		int xmlRadius = radius;
		init();
		radius = xmlRadius;
		// hsvColors is built here whatever the type, so setType(1) can switch to it later.
		hsvColors = new int[10];
		int index = 0;
		// low-saturation hues for the white-tone wheel
		float[] values = new float[3];
		// index runs 0, 10, up to 90 across the ten stops. Example: index 30 falls in the middle
		// band, giving hue 28.8 and saturation 0.6 - 0.5 * 0.62 = 0.29; index 80 gives 0.02 + 0.4
		// * 0.18 = 0.092 at hue 219.6.
		for (int i = 0; i < hsvColors.length; i++) {
			values[0] = 219.6f;
			if (index <= 10) {
				values[1] = 0.12f;
			} else if (index <= 60) {
				values[0] = 28.8f;
				values[1] = (float) (0.6 - ((index / 60.0f) * 0.62));
			} else {
				values[1] = (float) (0.02 + (((index - 60) / 50.0f) * 0.18));
			}
			values[2] = 1.0f;
			hsvColors[i] = Color.HSVToColor(values);
			index += 10;
		}
	}

	private void init() {
		radius = DisplayUtil.dipToPx(getContext(), 20);
		fillPaint = new Paint();
		fillPaint.setColor(Color.RED);
		fillPaint.setAntiAlias(true);
		if (drawRect) {
			rectPaint = new Paint();
			rectPaint.setColor(Color.BLUE);
		}
		if (drawCircleStroke) {
			strokePaint = new Paint();
			strokePaint.setColor(Color.WHITE);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(DisplayUtil.dipToPx(getContext(), 5));
			strokePaint.setAntiAlias(true);
		}
	}

	public void setRectSelect(boolean selected) {
		rectSelected = selected;
		invalidate();
	}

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
			if (mWidthMode == MeasureSpec.AT_MOST) // wrap_content
			{
				measuredWidth = Math.min(measuredWidth, mWidthSize);
			}
		}
		if (mHeightMode == MeasureSpec.EXACTLY) {
			//这里就是使用了精确值
			measuredHeight = mHeightSize;
		} else {
			measuredHeight = (radius * 2 + getPaddingTop() + getPaddingBottom());
			if (mHeightMode == MeasureSpec.AT_MOST) // wrap_content
			{
				measuredHeight = Math.min(measuredHeight, mHeightSize);
			}
		}

		new StringBuilder("width:").append(measuredWidth).append(",height:").append(measuredHeight);
		DeviceUtils.init();


		int temp = measuredWidth > measuredHeight ? measuredHeight : measuredWidth;
		if (radiusSet == false) {
			// The rectangle spans four radii across, so halving here makes it fill the smaller
			// side: temp 200 with no padding gives radius 50 and a rectangle 200 wide.
			if (drawRect) {
				radius = temp / 2 - getPaddingLeft() - getPaddingRight();
				radius /= 2;
			} else {
				radius = temp / 2 - getPaddingLeft() - getPaddingRight();
			}
		}

		new StringBuilder("radius").append(radius);
		DeviceUtils.init();
		setMeasuredDimension(measuredWidth, measuredHeight);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.translate(measuredWidth / 2, measuredHeight / 2);
		if (drawCircleStroke) {
			canvas.drawCircle(0, 0, radius, strokePaint);
			// The fill takes innerColor and is drawn inside the white ring by the drawCircle
			// below.
			fillPaint.setColor(innerColor);
		} else {
			if (type == 0) {
				SweepGradient shader = new SweepGradient(0, 0, sweepColors, null);
				fillPaint.setShader(shader);
			} else {
				SweepGradient shader = new SweepGradient(0, 0, hsvColors, null);
				fillPaint.setShader(shader);
			}
			if (drawRect) {
				if (rectSelected) {
					rectPaint.setColor(Color.BLUE);
				} else {
					rectPaint.setColor(Color.LTGRAY);
				}
				// setColor replaces the alpha, so the translucency is applied after the colour is
				// chosen.
				rectPaint.setAlpha(100);
				// The rectangle reaches two radii to each side of the centre and 5 dp beyond the
				// circle above and below.
				canvas.drawRect(new Rect(-radius * 2, -radius - DisplayUtil.dipToPx(getContext(), 5), radius * 2, +radius + DisplayUtil.dipToPx(getContext(), 5)), rectPaint);
			}
		}

		canvas.drawCircle(0, 0, radius, fillPaint);

	}

}
