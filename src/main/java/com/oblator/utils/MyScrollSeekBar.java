/*
 * Seek bar that, on each touch dispatch, keeps the static flag SwipeMenuView.sliderTouching in
 * step with the gesture before the usual SeekBar handling runs.
 */
package com.oblator.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.oblator.utils.views.SwipeMenuView;

public class MyScrollSeekBar extends SeekBar {

	public MyScrollSeekBar(Context context) {
		super(context);
	}

	public MyScrollSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtil.log();
			// Set on finger down to mark that a drag on this slider is under way.
			SwipeMenuView.sliderTouching = true;
			break;
		case MotionEvent.ACTION_MOVE:
			LogUtil.log();
			break;
		case MotionEvent.ACTION_CANCEL:
			LogUtil.log();
			// Cancel clears the flag too, or it would stay true after an interrupted gesture.
			SwipeMenuView.sliderTouching = false;
			break;
		case MotionEvent.ACTION_UP:
			LogUtil.log();
			SwipeMenuView.sliderTouching = false;
			break;
		default:
			break;
		}

		LogUtil.log();

		// Every event is passed on, so seeking works as usual and the result is returned
		// unchanged.
		boolean handleState = super.dispatchTouchEvent(event);

		return handleState;
	}
}
