/*
 * Cancels each page's horizontal pager offset. A leaving page (negative position) slides up by its
 * position times its height, while the incoming page stays put.
 */
package com.oblator.utils.views.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 堆叠切换样式
 *
 */
public class StackTransformer implements ViewPager.PageTransformer {

	@Override
	public final void transformPage(View page, float position) {
		 int pageWidth = page.getWidth();

	        page.setTranslationX(pageWidth * -position);
	        float yPosition = position < 0 ? position * page.getHeight() : 0f;
	        page.setTranslationY(yPosition);
	}

}
