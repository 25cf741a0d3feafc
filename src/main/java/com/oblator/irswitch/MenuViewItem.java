/*
 * Frame layout that accepts a touch only where its background bitmap has a non-zero pixel. On the
 * first down it caches the background bitmap and the view size. A down outside the view, past the
 * bitmap's edges or on a zero pixel returns false, so the rest of that gesture is not delivered
 * here. A hit falls through to FrameLayout's normal handling.
 */
package com.oblator.irswitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MenuViewItem extends FrameLayout {
	private int viewWidth = -1;
	private int viewHeight = -1;
	private Bitmap bitmap;
	public MenuViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MenuViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (viewWidth == -1 || viewHeight == -1) {
					// The background's current drawable must be a BitmapDrawable, or the cast
					// throws; the cached size is not refreshed if the view later resizes.
					BitmapDrawable drawable = (BitmapDrawable) getBackground()
							.getCurrent();
					bitmap = drawable.getBitmap();
					viewWidth = getWidth();
					viewHeight = getHeight();
				}
				// only touches on non-transparent pixels of the background are handled
				if (bitmap != null && x >= 0 && y >= 0 && x < viewWidth
						&& y < viewHeight) {
					if (x < bitmap.getWidth() && y < bitmap.getHeight()) {
						// Touch coordinates index the bitmap directly, with no scaling to the view
						// size.
						result = bitmap.getPixel(x, y) != 0;
					} else {
						result = false;
					}
				} else {
					result = false;
				}
				if (!result)
					break;

			default:
				result = super.onTouchEvent(event);
				break;
		}
		return result;
	}
}
