/*
 * Turns the pager's sideways swipe into a vertical slide with a fade. Each page cancels its
 * horizontal offset, moves down by its position times its height, and fades as it moves away from
 * the centre.
 */
package com.oblator.utils.views.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 默认的平移渐隐切换样式
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

	@Override
	public final void transformPage(View page, float position) {
		int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        float alpha = 0;

        // Position 0.25 gives alpha 0.75. At -1, or anywhere beyond ±1, alpha stays 0.
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            alpha = position + 1;
        }
        page.setAlpha(alpha);
        page.setTranslationX(pageWidth * -position);
        page.setTranslationY(pageHeight * position);
	}

}
