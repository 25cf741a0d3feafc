/*
 * RecyclerView that decides during each drag whether its parent may take over the touch stream.
 * Horizontal drags, and vertical drags that push past the top or bottom edge, are released to the
 * parent. The list keeps all other vertical drags. Only the three-argument constructor reads
 * canScroll from the MyRecycleView styleable.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.oblator.swit.oblator.ResourceIds;
import com.oblator.utils.DeviceUtils;

public class MyRecycleView extends RecyclerView{

	public MyRecycleView(Context context) {
		super(context);
		laidOut = false;
	}

	public MyRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		laidOut = false;
	}

	public MyRecycleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The other constructors leave canScroll at its field default of false, while this one
		// defaults it to true when the attribute is absent.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.MyRecycleView);
		canScroll = typedArray.getBoolean(0, true);
		typedArray.recycle();
		laidOut = false;
	}
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}
	private boolean canScroll = false;
	private float lastTouchX;
	private float lastTouchY;
	private boolean laidOut = false;
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Runs before RecyclerView's own handling and always passes the event on; it only sets
		// whether the parent may intercept.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = e.getX();
			lastTouchY = e.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			// Distances are measured from the down point, not the previous move. Example: down at
			// y 300, moved to y 340 and 5 pixels sideways counts as vertical. If the list is
			// already at its top, that downward pull goes to the parent; otherwise the list keeps
			// it.
			float deltaX = Math.abs(e.getX() - lastTouchX);
			float deltaY = Math.abs(e.getY() - lastTouchY);
			if (deltaX > deltaY) {
				DeviceUtils.init();
				getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				boolean flag1 = false;
				// canScrollVertically(-1) being false means the list is already at its top.
				if (canScrollVertically(-1)) {
					DeviceUtils.init();
					flag1 = false;
				} else {// top to bottom
					DeviceUtils.init();
					flag1 = true;
				}
				if (flag1 && e.getY() > lastTouchY) {// from top to bottom
					DeviceUtils.init();
					getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					boolean flag2 = false;
					// canScrollVertically(1) being false means the list is at its bottom, where an
					// upward drag also goes to the parent.
					if (canScrollVertically(1)) {
						DeviceUtils.init();
						flag2 = false;
					} else {// bottom to top
						DeviceUtils.init();
						flag2 = true;
					}
					if (flag2 && e.getY() < lastTouchY) {// from bottom to
															// top
						DeviceUtils.init();
						getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						DeviceUtils.init();
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
			}
			break;
		}
		return super.dispatchTouchEvent(e);
	}
	@Override
	public final void addOnScrollListener(OnScrollListener listener) {
		super.addOnScrollListener(listener);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// laidOut becomes true after the first completed layout pass and stays true.
		super.onLayout(changed, left, top, right, bottom);
		laidOut = true;
	}
}
