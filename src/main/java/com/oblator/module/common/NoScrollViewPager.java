package com.oblator.module.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblator.utils.DeviceUtils;

/**
 * A ViewPager whose swiping can be switched off and whose height can follow its tallest child.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean canScroll = true;
    private boolean reMeasure = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setCanScroll(boolean b) {
        this.canScroll = b;
    }

    public void setReMeasure(boolean b) {
        this.reMeasure = b;
    }

    @Override // android.view.View
    public void scrollTo(int i, int i2) {
        super.scrollTo(i, i2);
    }

    @Override // android.support.v4.view.ViewPager
    public final void setCurrentItem(int i, boolean z) {
        super.setCurrentItem(i, z);
    }

    @Override // android.support.v4.view.ViewPager, android.view.View
    protected void onMeasure(int i, int i2) {
        // Wrap the height to the tallest child when re-measuring is enabled
        if (this.reMeasure) {
            int i3 = 0;
            for (int i4 = 0; i4 < getChildCount(); i4++) {
                View childAt = getChildAt(i4);
                // Height mode 0 is UNSPECIFIED, so each child reports its natural height at the
                // pager's width. The pager is then fixed to the largest of these, or 0 with no
                // children.
                childAt.measure(i, View.MeasureSpec.makeMeasureSpec(0, 0));
                int measuredHeight = childAt.getMeasuredHeight();
                if (measuredHeight > i3) {
                    i3 = measuredHeight;
                }
            }
            i2 = View.MeasureSpec.makeMeasureSpec(i3, 1073741824);
        }
        super.onMeasure(i, i2);
    }

    @Override // android.support.v4.view.ViewPager
    public void setCurrentItem(int i) {
        // The one-argument call always jumps to the page without animation.
        super.setCurrentItem(i, false);
    }

    @Override // android.support.v4.view.ViewPager, android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        new StringBuilder("onInterceptTouchEvent ev--------").append(motionEvent.getAction());
        DeviceUtils.init();
        // While scrolling is off, touches are never intercepted, so child views still receive
        // them.
        if (this.canScroll) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return false;
    }

    @Override // android.support.v4.view.ViewPager, android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        new StringBuilder("onTouchEvent--------").append(motionEvent.getAction());
        DeviceUtils.init();
        // When scrolling is off this returns true, consuming every event so the pager never pages.
        return !this.canScroll || super.onTouchEvent(motionEvent);
    }
}
