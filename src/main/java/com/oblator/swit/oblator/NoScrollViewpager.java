/*
 * Keeps a ViewPager from paging while the shared noScroll flag is set and, in that state, shows an
 * exit-sort toast for a short, mostly horizontal leftward swipe. The swipe is measured across two
 * intercept calls, with the down position stored in fields and compared when the up event arrives.
 */
package com.oblator.swit.oblator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.oblator.seekbar.Toaster;
import com.oblator.utils.AppState;
import com.oblator.utils.LogUtils;

/**
 * 不能滑动的ViewPager
 *
 */
public class NoScrollViewpager extends ViewPager {

	/**
	 * Static, so setNoScroll on any instance locks or unlocks paging for every NoScrollViewpager
	 * at once.
	 */
	public static boolean noScroll = false;
	private float touchDownX = 0, touchUpX = 0, touchDownY = 0, touchUpY = 0;

	public NoScrollViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollViewpager(Context context) {
		super(context);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while locked makes the pager ignore drags, so it never moves between
		// pages.
		if (noScroll) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		new StringBuilder("noScroll:").append(ev.getX());
		LogUtils.i();

		// Returns false while locked so touches still reach child views. The down and up
		// coordinates are tracked only while AppState.foreground is true.
		if (noScroll) {
			LogUtils.i();
			if (AppState.foreground) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					touchDownX = ev.getX();
					touchDownY = ev.getY();

					new StringBuilder("---").append(ev.getX());
					LogUtils.i();
					new StringBuilder("---").append(ev.getY());
					LogUtils.i();
				}

				if (ev.getAction() == MotionEvent.ACTION_UP) {
					touchUpX = ev.getX();
					touchUpY = ev.getY();

					new StringBuilder("---").append(ev.getX());
					LogUtils.i();
					new StringBuilder("---").append(ev.getY());
					LogUtils.i();

					new StringBuilder().append(touchDownX - touchUpX);
					LogUtils.i();

					// 向左滑动且纵向偏移较小时，提示退出排序
					if ((touchDownX - touchUpX) > 20) {

						new StringBuilder().append(touchUpY - touchDownY);
						LogUtils.i();

						int off = 40;
						if(Math.abs(touchUpY - touchDownY) < off) {
							LogUtils.i();
							Toaster.showToastFromResource(R.string.exit_sort);
						}
					}
				}
			}
			return false;
		}
		LogUtils.i();
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public final void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		// Always passes false, so single-argument calls jump to the page without animation.
		super.setCurrentItem(item, false);
	}
}
