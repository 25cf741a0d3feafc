/*
 * Grid layout manager whose vertical scrolling can be switched off while the grid arrangement
 * itself stays the same.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class MyLayoutManager extends GridLayoutManager{
	
	private boolean scrollEnabled = true;
	public MyLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}
	public MyLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	/**
	 * After this call, canScrollVertically returns false, so RecyclerView ignores vertical drags
	 * and flings for this grid.
	 */
	public final void disableScrolling(boolean enable){
		scrollEnabled = false ;
	}
	@Override
	public final boolean canScrollVertically() {
		return scrollEnabled && super.canScrollVertically();
	}
}
