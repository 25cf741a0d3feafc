/*
 * Reuses ViewPager's horizontal paging for vertical swipes by swapping touch coordinates. Each
 * event's Y is scaled onto the width and its X onto the height before the pager handles it, and
 * the constructor sets a page transformer.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.oblator.utils.views.transforms.DefaultTransformer;

public class VerticalViewPager extends ViewPager {

    private String tagName = "view_pager";
    private float startX = 0;
    private float startY = 0;
    private float scaleFactor = 1;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.
                setPageTransformer(true, new DefaultTransformer());//根据需求选择一种效果
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // On a 1080x1920 view, a touch at (0, 1920) becomes (1080, 0).
        float swappedX = ((ev.getY() / height) * width);
        float swappedY = ((ev.getX() / width) * height);
        ev.setLocation(swappedX, swappedY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping again restores the original point, since (1080, 0) maps back to (0, 1920), so
        // children that get this event see where it really happened.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The event is left swapped here, because the pager itself consumes it.
        boolean eventResult = super.onTouchEvent(swapXY(ev));
        return eventResult;
    }
}
