/*
 * Pull-to-refresh container that stays out of horizontal drags and can switch its interception off
 * entirely. It records where a touch began. On each move it gives up interception when the finger
 * has gone further sideways than vertically, leaving such drags to its children; otherwise
 * SwipeRefreshLayout's own logic decides.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.oblator.utils.DeviceUtils;

public class MyRefreshSwipeView extends SwipeRefreshLayout{
	private final String tag = "MyRefreshSwipePP" ;

	public MyRefreshSwipeView(Context context) {
		super(context);
	}
	public MyRefreshSwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private float downX;
	private float downY ;
	public TransitionMarker actionCallBack = null;
	public TransitionMarker getActionCallBack() {
		return actionCallBack;
	}
	public void setActionCallBack(TransitionMarker onActionCallBack) {
		this.actionCallBack = onActionCallBack;
	}
	private boolean enabled = true ;
	public final boolean isEnable() {
		return enabled;
	}
	/**
	 * Updates both the view's enabled state and the local flag that onInterceptTouchEvent checks
	 * first; isEnable reads only the local flag.
	 */
	public void setEnable(boolean enable) {
		setEnabled(enable);
		this.enabled = enable;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// While disabled, every event goes straight to the children.
		if (!enabled)
			return false;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			DeviceUtils.init();
			downX = e.getX();
			downY = e.getY();
			if (actionCallBack != null) {
				e.getAction();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (actionCallBack != null) {
				e.getAction();
			}
			DeviceUtils.init();
			break;
		case MotionEvent.ACTION_MOVE:
			DeviceUtils.init();
			if (actionCallBack != null) {
				e.getAction();
			}
			// Example: down at (100, 200), then a move to (160, 220). Here 60 sideways beats 20
			// vertical, so this returns false and a horizontal list inside keeps the drag.
			float deltaX = Math.abs(downX - e.getX());
			float deltaY = Math.abs(downY - e.getY());
			if (deltaX > deltaY) {
				DeviceUtils.init();
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(e);
	}

}
