/*
 * Serves a ViewPager from a fragment array and an optional title array passed to the constructor,
 * with page i showing fragments[i]. getItemPosition always answers POSITION_NONE, so each
 * notifyDataSetChanged makes the pager treat its current pages as gone and request them again.
 */
package com.oblator.adater;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.oblator.utils.DeviceUtils;

public class HomeAdapter extends FragmentPagerAdapter
{
    private Context context;
    private FragmentManager fragmentManager;
    private Fragment[] fragments;
    private String[] titles = null;


    /**
     * Create the HomeAdapter
     *
     * @param fm        Android FragmentManager.
     * @param context   Context.
     * @param actiivtys Array of fragments that will populate ViewPager.
     * @param titles    Page titles.
     */
    public HomeAdapter(FragmentManager fm, Context context, Fragment[] actiivtys, String[] titles) {
        super(fm);
        this.context = context;
        this.fragmentManager = fm;
        this.fragments = actiivtys;
        this.titles = titles;
    }
    /**
     * Returns the adapter's own array rather than a copy, so writes through it change what getItem
     * returns.
     */
    public final Fragment[] getFragments() {
        return this.fragments;
    }
    @Override
    public final Fragment getItem(int position) {
        return this.fragments[position];
    }
    @Override
    public final int getCount() {

        // A null fragment array counts as zero pages, so the pager asks for no items.
        return this.fragments == null ? 0 : this.fragments.length;
    }

    @Override
    public final int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
    @Override
    public final CharSequence getPageTitle(int position) {
        // A missing title is tolerated: a null array, or a position at or past its end, returns an
        // empty string. For example, two titles give "" for position 2.
        if (this.titles != null && this.titles.length > position) {
            String title = this.titles[position];
            new StringBuilder("getPageTitle:").append(title);
            DeviceUtils.init();
            return title;
        }
        return "";
    }
}
