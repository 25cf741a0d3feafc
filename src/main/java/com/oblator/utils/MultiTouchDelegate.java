/*
 * Lets one view route touches to several TouchDelegates. On a down event the delegates are asked
 * in insertion order, and the first to accept the event receives the rest of that gesture. It
 * returns false for everything until setEnabled(true) is called.
 */
package com.oblator.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;

public final class MultiTouchDelegate extends TouchDelegate {
    private static final Rect emptyRect = new Rect();

    private boolean enabled;
    private TouchDelegate activeDelegate;
    private final ArrayList<TouchDelegate> delegates = new ArrayList<>();
    
    public MultiTouchDelegate(View v) {
        // With the empty rectangle the base class region plays no part; all routing goes through
        // the overridden onTouchEvent.
        super(emptyRect, v);
    }

    public final void addDelegate(TouchDelegate delegate) {
        delegates.add(delegate);
    }
    
    public final void clearDelegates() {
        delegates.clear();
        // This also ends any gesture in progress.
        activeDelegate = null;
    }
    
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
    	if (!enabled) return false;

        boolean res = false;

        switch (event.getAction()) {
        	case MotionEvent.ACTION_DOWN :
	            for (int i = 0; i < delegates.size(); i++) {
	                final TouchDelegate delegate = delegates.get(i);
	                if (delegate.onTouchEvent(event)) {
	                    activeDelegate = delegate;
	                    res = true;
	                    break;
	                }
	            }
	            break;
	        case MotionEvent.ACTION_MOVE : 
	            res = activeDelegate != null && activeDelegate.onTouchEvent(event);
	            break;
	            
	        case MotionEvent.ACTION_CANCEL : 
        	case MotionEvent.ACTION_UP : 
	            // The active delegate is cleared before forwarding, so the next down starts with
	            // none.
	            final TouchDelegate delegate = activeDelegate;
	            activeDelegate = null;
	            res = delegate != null && delegate.onTouchEvent(event);
	            break;
        }

        return res;
    }


    public final void setEnabled(boolean enabled) {
    	this.enabled = enabled;
    }
}
