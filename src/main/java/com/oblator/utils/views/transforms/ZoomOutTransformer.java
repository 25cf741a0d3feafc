/*
 * Fades and slides pages vertically like the default style. A page leaving toward negative
 * positions also shrinks, but never below 90% scale. Pages at positions 0 to 1 are reset to full
 * scale, and pages at -1 or beyond keep their scale and get alpha 0.
 */
package com.oblator.utils.views.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Zoom out 切换样式
 * 
 */
public class ZoomOutTransformer implements ViewPager.PageTransformer {

	@Override
	public final void transformPage(View page, float position) {
		int pageWidth = page.getWidth();
		int pageHeight = page.getHeight();
		float alpha = 0;

		if (0 <= position && position <= 1) {
			alpha = 1 - position;
			page.setScaleX(1);
			page.setScaleY(1);
		} else if (-1 < position && position < 0) {
			// At position -0.05 the factor is 0.95. From -0.1 onward it stays clamped at 0.9.
			float scaleFactor = Math.max(0.9f, 1 - Math.abs(position));
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			if (position < 0) {
				page.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				page.setTranslationX(-horzMargin + vertMargin / 2);
			}
			page.setScaleX(scaleFactor);
			page.setScaleY(scaleFactor);
			alpha = position + 1;
		}

		page.setAlpha(alpha);
		page.setTranslationX(pageWidth * -position);
		page.setTranslationY(pageHeight * position);
	}

}
