/*
 * ListView that, while dispatching each touch event, decides whether its parent may intercept the
 * gesture. ACTION_DOWN resets the flag and records the start point. Later events clear the flag
 * once the finger has moved mostly sideways. The flag is then passed to the parent on every event.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.oblator.utils.LogUtils;

/**
 * 允许在ListView内部向左滑动的ListView
 */
public class IRCustomListView extends ListView {

	private boolean isPerform = true;
	private float xOnTouchDown = 0;
	private float yOnTouchDown = 0;

	public IRCustomListView(Context context) {
		super(context);
	}

	public IRCustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IRCustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isPerform = true;
			xOnTouchDown = ev.getX();
			yOnTouchDown = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_MOVE:
			// A move counts as sideways when dx > 20 and dy < 10. For example, down at (100,50)
			// and now at (130,55) gives dx 30 and dy 5, so the flag clears. It stays cleared until
			// the next ACTION_DOWN.
			if (Math.abs(xOnTouchDown - ev.getX()) > 20
					&& Math.abs(yOnTouchDown - ev.getY()) < 10) {
				isPerform = false;
			}
		}
		new StringBuilder("-:").append(isPerform);
		LogUtils.log();
		// Passing true bars the parent from intercepting; false lets it take horizontal swipes.
		getParent().requestDisallowInterceptTouchEvent(isPerform);
		return super.dispatchTouchEvent(ev);
	}

}
