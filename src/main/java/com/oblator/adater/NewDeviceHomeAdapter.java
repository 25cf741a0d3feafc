/*
 * Supplies ViewPager pages from a fragment list and a title array given to the constructor. It
 * builds on FragmentStatePagerAdapter, which can destroy the fragments of pages that leave the
 * pager and keep their saved state. getItemPosition always answers POSITION_NONE, so each
 * notifyDataSetChanged treats every current page as removed.
 */
package com.oblator.adater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.oblator.utils.DeviceUtils;

import java.util.ArrayList;

public class NewDeviceHomeAdapter extends FragmentStatePagerAdapter
{
    private String[] titles;
    private ArrayList<Fragment> fragments;

    @Override
    public final Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public final int getCount()
    {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position)
    {
        // A null titles array gives null titles. A non-null array must be at least as long as the
        // fragment list, or this throws.
        return titles == null ? null : titles[position];
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        DeviceUtils.init();
        return super.instantiateItem(container, position);
    }

    @Override
    public final int getItemPosition(Object object)
    {
        return PagerAdapter.POSITION_NONE;
    }

    protected NewDeviceHomeAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles)
    {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }
}
