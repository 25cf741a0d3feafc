/*
 * Provides an edit field that can shake to draw attention and that refits its text size when its
 * width changes. On each width change it measures one line with a private copy of the view's
 * paint. It then steps the size down one sp at a time until the line fits the inner height or
 * reaches minTextSize, and caps the result at maxTextSize before applying it.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DisplayUtil;

public class MyEditText extends AppCompatEditText {

	public MyEditText(Context context) {
		super(context);
		init();
	}
	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	/**
	 * Runs after the field initializers, so its values replace theirs: minTextSize comes from the
	 * x5 dimension in pixels and maxTextSize starts at 30. The paint is a copy, so measuring at
	 * other sizes never changes how the view draws.
	 */
	private void init() {
		defaultMinTextSize = getResources().getDimension(R.dimen.x5); 
		paint = new Paint();
		paint.set(getPaint()); 
		maxTextSize = 30 ;
		minTextSize = defaultMinTextSize; 
	}
	private float defaultMinTextSize = 8;
	private Paint paint = null;
	/** 最大文字大小 */
	private float maxTextSize = 0;
	/** 最小文字大小 */
	private float minTextSize = 0;
	
	public float getMaxTextSize() {
		return maxTextSize;
	}
	/**
	 * Takes effect at the next width change, where onSizeChanged compares its sp result with this
	 * value.
	 */
	public void setMaxTextSize(float maxSize) {
		this.maxTextSize = maxSize;
	}
	/**
	 * The translation targets 10 pixels right, and CycleInterpolator(3) turns that into three
	 * swings between 10 pixels right and 10 pixels left within the 500 ms run.
	 */
	public final void shake() {
		TranslateAnimation trans = new TranslateAnimation(0, 10, 0, 0);
		trans.setInterpolator(new CycleInterpolator(3));
		trans.setDuration(500);
		startAnimation(trans);
	}
	/**
	 * Line height is the ceiling of descent minus top, plus the given padding; null metrics give 0
	 * with no padding. Example: top -20.5 and descent 5.2 give ceil(25.7) = 26, and padding 18
	 * makes 44.
	 */
	private static int measureTextHeight(final Paint.FontMetrics fontMetrics,int venerticalPadding) { 
		return (fontMetrics == null ? 0 : (int)Math.ceil(fontMetrics.descent -fontMetrics.top) + venerticalPadding); 
	}
	// Shrinks the text until its height fits the view, capped at maxTextSize
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) { 
		// A height-only change does not refit; only a width change does, and a zero width is
		// skipped.
		if(w != oldw){
			String text = getText().toString(); 
			if(w > 0){
				int paTop = getPaddingTop();
				int paBot = getPaddingBottom();
				new StringBuilder(",textHeidth:").append(h).append(",text:").append(text).append(",paTop:")
						.append(paTop).append("paBot:").append(paBot);
				DeviceUtils.init();
				int avaliableHeight = h - getPaddingTop() - getPaddingBottom();
				float needTextSize = getTextSize();
				new StringBuilder(",getTextSize:").append(needTextSize);
				DeviceUtils.init();
				// Works in sp from here on: the current pixel size is converted, then multiplied
				// back by scaledDensity for measuring.
				float trySize = DisplayUtil.pxToSp(getContext(), getTextSize());
				new StringBuilder(",getTextSize2:").append(needTextSize);
				DeviceUtils.init();

				float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
				paint.setTextSize(scaledDensity * trySize);
				// The padding passed is the sp size itself, so an 18 sp size adds 18 to the
				// measured height.
				int textHeight = measureTextHeight(paint.getFontMetrics(), (int)Math.ceil(trySize));
				
				new StringBuilder(",trySize0:").append(trySize).append(" avHei:").append(avaliableHeight)
						.append(", texH:").append(h).append(",minTextSize:").append(minTextSize);
				DeviceUtils.init();
				// Example: with an available height of 40 and 18 sp measuring 44, the size drops
				// to 17 sp and is measured again. This repeats until the height fits or trySize no
				// longer exceeds minTextSize.
				while(trySize > minTextSize && textHeight > avaliableHeight){
					trySize = trySize - 1;
					paint.setTextSize(DisplayUtil.spToPx(getContext(), trySize)); 
					Paint.FontMetrics fmm = paint.getFontMetrics();
					new StringBuilder("text_w:").append(paint.measureText(text)).append(", text_h").append(textHeight);
					DeviceUtils.init();
					textHeight = measureTextHeight(fmm, (int)Math.ceil(trySize));
				}
				
				// The cap applies after shrinking, so a size that already fit is still reduced if
				// it exceeds maxTextSize (30 by default, 28 when added through MyEditLayout).
				if(trySize > maxTextSize){
					trySize = maxTextSize ;
				}
				new StringBuilder(",trySize1:").append(trySize).append(",textHeight:").append(textHeight)
						.append(",maxSize:").append(maxTextSize);
				DeviceUtils.init();
				// setTextSize with a single float takes sp, matching trySize's unit.
				setTextSize(trySize);
			}
			
		}
	}
}
