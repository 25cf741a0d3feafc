/*
 * A ViewPager whose swiping can be switched off and whose height can follow its tallest child.
 * Both touch handlers read canScroll. When it is false, intercepts are refused and touch events
 * are swallowed, so a swipe never moves pages, but code can still change pages through
 * setCurrentItem. Only onMeasure reads reMeasure. The one-argument setCurrentItem always jumps to
 * the page without animation.
 */
package com.oblator.module.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblator.utils.DeviceUtils;

public class NoScrollViewPager extends ViewPager {
    /**
     * Defaults to true, so the pager acts like a normal ViewPager until setCanScroll(false) is
     * called.
     */
    private boolean canScroll = true;
    /**
     * Defaults to false, which leaves measuring to the ViewPager unless it is turned on.
     */
    private boolean reMeasure = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setReMeasure(boolean reMeasure) {
        this.reMeasure = reMeasure;
    }

    @Override // android.view.View
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override // android.support.v4.view.ViewPager
    public final void setCurrentItem(int item, boolean smoothScroll) {
        // Final, so subclasses cannot change how item changes are applied; the one-argument
        // overload below routes here with animation off.
        super.setCurrentItem(item, smoothScroll);
    }

    @Override // android.support.v4.view.ViewPager, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap the height to the tallest child when re-measuring is enabled
        if (this.reMeasure) {
            int maxHeight = 0;
            for (int index = 0; index < getChildCount(); index++) {
                View child = getChildAt(index);
                // The height mode is UNSPECIFIED, so each child reports its natural height at the
                // pager's width. The pager is then fixed to the largest of these, or 0 with no
                // children.
                child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int measuredHeight = child.getMeasuredHeight();
                if (measuredHeight > maxHeight) {
                    maxHeight = measuredHeight;
                }
            }
            // EXACTLY pins the pager to maxHeight. For example, children that measure 120 and 300
            // pixels give a 300-pixel pager, whatever height the parent offered.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override // android.support.v4.view.ViewPager
    public void setCurrentItem(int item) {
        // Forces smoothScroll to false, so setCurrentItem(2) jumps straight to page 2 instead of
        // the animated change the base class may use.
        super.setCurrentItem(item, false);
    }

    @Override // android.support.v4.view.ViewPager, android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        new StringBuilder("onInterceptTouchEvent ev--------").append(motionEvent.getAction());
        DeviceUtils.init();
        // With scrolling on, the base class decides whether to take the gesture from its children;
        // otherwise returning false leaves every touch with the child pages.
        if (this.canScroll) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return false;
    }

    @Override // android.support.v4.view.ViewPager, android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        new StringBuilder("onTouchEvent--------").append(motionEvent.getAction());
        DeviceUtils.init();
        // With scrolling off, this returns true without calling the base class, which consumes the
        // event so no drag or fling reaches the paging logic; with scrolling on, the base class
        // handles it.
        return !this.canScroll || super.onTouchEvent(motionEvent);
    }
}
