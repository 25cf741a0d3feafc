/*
 * ScrollView that lets its parent reclaim horizontal drags. It stores the down point, and whenever
 * a move has gone further sideways than vertically, it allows the parent to intercept again. Every
 * event is still passed to ScrollView.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.oblator.utils.DeviceUtils;

public class MyScrollView extends ScrollView{
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		DeviceUtils.init();
		return super.onTouchEvent(event);
	}
	private float downX;
	private float downY ;
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// let the parent intercept touch events again
			getParent().requestDisallowInterceptTouchEvent(false); 
			break;
		case MotionEvent.ACTION_MOVE:
			// Compared with the down point: a move from (50, 80) to (90, 95) is 40 sideways
			// against 15 vertical, so the parent may intercept.
			float deltaX = Math.abs(downX - e.getX());
			float deltaY = Math.abs(downY - e.getY());
			if (deltaX > deltaY) {
				DeviceUtils.init();
				getParent().requestDisallowInterceptTouchEvent(false); 
			}
			break;
		}
		return super.dispatchTouchEvent(e);
	}
}
