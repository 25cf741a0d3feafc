/*
 * Builds one page per string id, creating a MainDeviceFragment that receives the id as both its
 * first and second argument. The last argument is 0 for position 0 and 1 for every other position.
 * The same id list backs OpenPagerAdapter's overridden hooks, which expose ids by position,
 * compare them with equals and find an id's index. setTitles replaces the ids and then calls
 * notifyDataSetChanged.
 */
package com.oblator.adater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.oblator.base.OpenPagerAdapter;
import com.oblator.module.home.MainDeviceFragment;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends OpenPagerAdapter
{
    /**
     * Holds its own copy of the ids. The constructor and setTitles copy elements in, so later
     * changes to the caller's list are not seen.
     */
    private List<String> titles = new ArrayList<String>();

    public MyPagerAdapter(FragmentManager m, List<String> item) {
        super(m);
        titles.clear();
        if (item != null) {
            titles.addAll(item);
        }
    }

    @Override
    public final Fragment createFragment(int position) {
        boolean para = true;
        if (position == 0){
            para = true;
        }else {
            para = false;
        }
        String id = titles.get(position);
        return MainDeviceFragment.newInstance(id, id, para?0:1);
    }
    @Override
    public final int getCount() {
        return titles.size();
    }
    @Override
    public final CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public final int findItemPosition(Object item) {
        String id = (String) item;
        // Returns -1 for an id that is no longer in the list.
        return titles.indexOf(id);
    }
    @Override
    protected final Object getItemAt(int position) {
        if(titles==null){
            return null;
        }
        // Out-of-range positions, including negative ones, give null instead of throwing.
        if(position>=0&&position < titles.size()){
            return this.titles.get(position);
        }
        return null;
    }

    @Override
    protected final boolean isSameItem(Object oldItem, Object newItem) {
        String oldId = (String) oldItem;
        String newId = (String) newItem;
        return oldId.equals(newId);
    }

    public final void setTitles(List<String> titles) {
        if(this.titles ==null){
            this.titles =titles;
        }
        // Clears and refills the same list object. The notifyDataSetChanged that follows makes the
        // pager read the new count and ids again.
        this.titles.clear();
        this.titles.addAll(titles);

        this.notifyDataSetChanged();
    }

}
