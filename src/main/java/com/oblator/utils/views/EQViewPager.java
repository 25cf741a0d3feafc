package com.oblator.utils.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the energy charts. Pages are changed only through setCurrentItem (the day, week,
 * month and year buttons), so horizontal drags stay with the scrollable charts inside.
 */
public class EQViewPager extends ViewPager {

    public EQViewPager(Context context) {
        super(context);
    }

    public EQViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
