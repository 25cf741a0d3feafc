/*
 * Serves a list of prebuilt views as ViewPager pages. instantiateItem adds the view at index 0 of
 * the pager and returns that same view as the page key, so isViewFromObject is an identity check;
 * destroyItem removes the view again.
 */
package com.oblator.irswitch;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class IrPageAdapter extends PagerAdapter
{
  List<View> pageViews;

  public final int getCount()
  {
    return this.pageViews.size();
  }

  public final void destroyItem(View container, int position, Object object)
  {
    ((ViewPager)container).removeView(this.pageViews.get(position));
  }

  public final Object instantiateItem(View container, int position) {
    ((ViewPager)container).addView(this.pageViews.get(position), 0);
    return this.pageViews.get(position);
  }

  public final boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

}
