/*
 * Supplies ViewPager pages from a list of fragments, one page per entry. FragmentStatePagerAdapter
 * saves and destroys fragments that leave the pager's window, and the instantiateItem and
 * destroyItem overrides only pass through to it.
 */
package com.oblator.irswitch;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class IrPageFragmentAdapter extends FragmentStatePagerAdapter
{
  List<android.support.v4.app.Fragment> fragments;

  /**
   * Keeps a reference to the caller's list rather than a copy, so later changes to it show after
   * notifyDataSetChanged.
   */
  public IrPageFragmentAdapter(FragmentManager fragmentManager, List<android.support.v4.app.Fragment> fragments)
  {
    super(fragmentManager);
    this.fragments = fragments;
  }

  public final android.support.v4.app.Fragment getItem(int position) {
    return this.fragments.get(position);
  }

  public final int getCount()
  {
    return this.fragments.size();
  }

  public final Object instantiateItem(ViewGroup container, int position)
  {
    return super.instantiateItem(container, position);
  }

  public final void destroyItem(ViewGroup container, int position, Object object) {
    super.destroyItem(container, position, object);
  }

  /**
   * Returning POSITION_NONE for every item makes the pager drop and rebuild all fragments
   * whenever the data set changes.
   */
  public final int getItemPosition(Object object) {
    return POSITION_NONE;
  }
}
