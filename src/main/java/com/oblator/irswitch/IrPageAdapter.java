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

  public final void destroyItem(View paramView, int paramInt, Object paramObject)
  {
    ((ViewPager)paramView).removeView((View)this.pageViews.get(paramInt));
  }

  /**
   * Adds the page at child index 0 and returns the view itself as its key, which is why the check
   * below compares by identity.
   */
  public final Object instantiateItem(View paramView, int paramInt) {
    ((ViewPager)paramView).addView((View)this.pageViews.get(paramInt), 0);
    return this.pageViews.get(paramInt);
  }

  public final boolean isViewFromObject(View paramView, Object paramObject) {
    return paramView == paramObject;
  }

}
