/*
 * Feeds a ViewPager from two parallel arrays given to the constructor, so page i shows
 * fragments[i] under titles[i]. destroyItem is empty, so pages that leave the pager are never
 * handed back to the FragmentManager. getItemPosition always answers POSITION_NONE, so each
 * notifyDataSetChanged asks for every page again. saveState returns null, so no adapter state is
 * saved.
 */
package com.oblator.adater;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.oblator.utils.DeviceUtils;

public class DeviceHomeAdapter extends FragmentPagerAdapter
{
        /**
         * Both arrays start empty and the constructor replaces them. titles must be at least as
         * long as fragments, or getPageTitle throws for the extra positions.
         */
        private String[] titles = new String[0];
        private Fragment[] fragments = new Fragment[0];

        @Override
        public final Fragment getItem(int position)
        {
            return fragments[position];
        }

        @Override
        public final int getCount()
        {
            return fragments.length;
        }

        @Override
        public final CharSequence getPageTitle(int position)
        {
            return titles[position];
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            DeviceUtils.init();
            return super.instantiateItem(container, position);
        }

        // Pages are kept alive; nothing is removed here.
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
        }

        @Override
        public final int getItemPosition(Object object)
        {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public final Parcelable saveState()
        {
            return null;
        }

        protected DeviceHomeAdapter(FragmentManager fm, Fragment[] fragments, String[] titles)
        {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }
}
