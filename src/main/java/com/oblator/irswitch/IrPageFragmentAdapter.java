package com.oblator.irswitch;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * The list given to the constructor is read on every call, so the page count and content follow
 * it.
 */
public class IrPageFragmentAdapter extends FragmentStatePagerAdapter
{
  List<android.support.v4.app.Fragment> fragments;

  public IrPageFragmentAdapter(FragmentManager paramFragmentManager, List<android.support.v4.app.Fragment> paramList)
  {
    super(paramFragmentManager);
    this.fragments = paramList;
  }

  public final android.support.v4.app.Fragment getItem(int paramInt) {
    return (android.support.v4.app.Fragment)this.fragments.get(paramInt);
  }

  public final int getCount()
  {
    return this.fragments.size();
  }

  public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    return super.instantiateItem(paramViewGroup, paramInt);
  }

  public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
    super.destroyItem(paramViewGroup, paramInt, paramObject);
  }

  /**
   * Returning -2 (POSITION_NONE) for every item makes the pager drop and rebuild all fragments
   * whenever the data set changes.
   */
  public final int getItemPosition(Object paramObject) {
    return -2;
  }
}
