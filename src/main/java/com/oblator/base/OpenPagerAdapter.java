/*
 * Runs fragment pages in a ViewPager, keeping one PageInfo (fragment, item, position) per live
 * position and saved fragment state for destroyed positions. Between startUpdate and finishUpdate,
 * instantiateItem and destroyItem queue adds and removes on one shared transaction, which
 * finishUpdate commits. When data changes, getItemPosition compares each page's stored item with
 * the subclass's current item and records the item's new position or POSITION_NONE.
 * notifyDataSetChanged then calls compactPageInfos to move entries to those positions. saveState
 * and restoreState carry saved states and live fragments across recreation.
 */
package com.oblator.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class OpenPagerAdapter<T> extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Created lazily by instantiateItem or destroyItem; finishUpdate commits it and resets it to
     * null.
     */
    private FragmentTransaction curTransaction = null;

    /**
     * Indexed by page position. Null means no state was kept, either because the position was
     * never destroyed or because its fragment was not added.
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();
    /**
     * Indexed by page position; null where no page is live.
     */
    private ArrayList<PageInfo<T>> pageInfos = new ArrayList<PageInfo<T>>();
    private Fragment currentPrimary = null;
    /**
     * Set by getItemPosition and cleared by compactPageInfos, so compaction runs only after a
     * round of position queries.
     */
    private boolean dataChanged = false;

    public OpenPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Return an instance of Fragment to represent an item value.
     *
     * @param position 代表Fragment的位置
     */
    public abstract Fragment createFragment(int position);

    /**
     * 判断新旧对象是否相同
     */
    protected abstract boolean isSameItem(T oldItem, T newItem);

    //返回任意T在adapter中的位置
    protected abstract int findItemPosition(T item);

    //返回一个T类型的对象
    protected abstract T getItemAt(int position);

    @Override
    public final void startUpdate(ViewGroup container) {
        // Fragments are added to the container by its id, so an id-less container cannot host
        // pages.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        if (pageInfos.size() > position) {//查看对象是否在缓存里
            PageInfo info = pageInfos.get(position);
            if (info != null) {//对象在缓存里
                // Reuses the cached page without creating a fragment, but only if its recorded
                // position still matches the slot.
                if (info.position == position) {
                    return info;
                }
                // A stale slot, whose page was moved by getItemPosition, triggers compaction; a
                // new fragment is then still created for this position.
                compactPageInfos();
            }
        }

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        //创建fragment
        Fragment fragment = createFragment(position);
        // Restores state saved when this position was last destroyed.
        if (savedStates.size() > position) {
            Fragment.SavedState fss = savedStates.get(position);
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }

        // Pads with nulls so set works. For example, size 2 and position 4 adds three nulls,
        // giving size 5.
        while (pageInfos.size() <= position) {
            pageInfos.add(null);
        }
        // New pages stay hidden until setPrimaryItem marks one as primary.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);

        // The item is stored so getItemPosition can later check whether this page still shows the
        // same data.
        T item = getItemAt(position);
        PageInfo<T> info = new PageInfo<T>(fragment, item, position);
        pageInfos.set(position, info);
        curTransaction.add(container.getId(), fragment);
        return info;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // object is the PageInfo returned by instantiateItem, not a fragment.
        PageInfo info = (PageInfo) object;

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // Only added fragments can have their state saved; otherwise null is stored for the slot.
        savedStates.set(position,
                info.fragment.isAdded() ?
                        fragmentManager.saveFragmentInstanceState(info.fragment) : null);
        pageInfos.set(position, null);

        curTransaction.remove(info.fragment);
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        // A null object clears the primary page.
        Fragment fragment = object == null ? null : ((PageInfo) object).fragment;
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Commits synchronously, so pages exist before the ViewPager continues. It also works
            // after the host state has been saved.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return ((PageInfo<?>) object).fragment.getView() == view;
    }

    /**
     * Used as the ViewPager's page key. position is updated by getItemPosition and read by
     * compactPageInfos.
     */
    protected static final class PageInfo<D> {
        Fragment fragment;
        D item;
        int position;

        public PageInfo(Fragment fragment, D item, int position) {
            this.fragment = fragment;
            this.item = item;
            this.position = position;
        }
    }

    @Override
    public final int getItemPosition(Object object) {
        // Marks that positions may have moved, so the next compaction runs.
        dataChanged = true;

        PageInfo info = (PageInfo) object;
        // PageInfo does not override equals, so this is an identity search; a page not in the list
        // is left where it is.
        int index = pageInfos.indexOf(info);
        if (index < 0) {
            return POSITION_UNCHANGED;
        }

        T item = (T) info.item;
        T newItem = getItemAt(index);
        if (isSameItem(item, newItem)) {
            return POSITION_UNCHANGED;
        }

        // This is the same object as info, because index came from indexOf(info). For example, an
        // item found at 3 sets position to 3 and returns 3; an item not found gets POSITION_NONE
        // and the ViewPager removes the page.
        PageInfo<T> newInfo = pageInfos.get(index);
        int newIndex = findItemPosition(item);
        if (newIndex < 0) {
            newIndex = POSITION_NONE;
        }

        if (newInfo != null) {
            newInfo.position = newIndex;
        }
        return newIndex;
    }

    @Override
    public final void notifyDataSetChanged() {
        // The super call lets the ViewPager query getItemPosition for each page; compaction then
        // moves entries into their new slots.
        super.notifyDataSetChanged();
        compactPageInfos();
    }


    /**
     * Rebuilds the list with each entry at its recorded position and drops entries with negative
     * positions. For example, entries in slots 0 and 1 with positions 0 and 2 become [p0, null,
     * p2]. The new list is never shorter than the old one.
     */
    private void compactPageInfos() {
        if (!dataChanged) {
            return;
        }
        dataChanged = false;
        ArrayList<PageInfo<T>> newPageInfos = new ArrayList<PageInfo<T>>(pageInfos.size());
        for (int i = 0; i < pageInfos.size(); i++) {
            newPageInfos.add(null);
        }
        for (PageInfo<T> pageInfo : pageInfos) {
            if (pageInfo == null) {
                continue;
            }
            if (pageInfo.position < 0) {
                continue;
            }
            while (newPageInfos.size() <= pageInfo.position) {
                newPageInfos.add(null);
            }
            newPageInfos.set(pageInfo.position, pageInfo);
        }
        pageInfos = newPageInfos;
    }

    @Override
    public final Parcelable saveState() {
        Bundle state = null;
        // Saved states go under "states" only when there are any, so an adapter with none may
        // return null.
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }

        for (int i = 0, size = pageInfos == null ? 0 : pageInfos.size(); i < size; i++) {
            PageInfo info = pageInfos.get(i);
            if (info == null) {
                continue;
            }
            Fragment fragment = info.fragment;
            if (fragment != null && fragment.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // Each live, added fragment is stored under "f" plus its position; restoreState
                // parses the position back from the key.
                String key = "f" + i;
                fragmentManager.putFragment(state, key, fragment);
            }
        }
        return state;
    }

    @Override
    public final void restoreState(Parcelable parcelableState, ClassLoader loader) {

        if (parcelableState == null) {
            return;
        }

        Bundle state = (Bundle) parcelableState;
        // The class loader must be set before parcelables are read from the bundle.
        state.setClassLoader(loader);
        Parcelable[] fss = state.getParcelableArray("states");
        // Restored state replaces all current bookkeeping.
        savedStates.clear();
        pageInfos.clear();

        if (fss != null) {
            for (int i = 0; i < fss.length; i++) {
                savedStates.add((Fragment.SavedState) fss[i]);
            }
        }
        Iterator<String> keys = state.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.startsWith("f")) {
                // A key that starts with "f" but has no integer after it throws
                // NumberFormatException.
                int index = Integer.parseInt(key.substring(1));
                Fragment fragment = fragmentManager.getFragment(state, key);
                if (fragment != null) {
                    while (pageInfos.size() <= index) {
                        pageInfos.add(null);
                    }
                    // Restored pages start with their menus hidden until setPrimaryItem picks the
                    // primary page.
                    fragment.setMenuVisibility(false);
                    // getItemAt is called during restore, so the subclass's data must already be
                    // available.
                    T item = getItemAt(index);
                    PageInfo<T> info = new PageInfo<T>(fragment, item, index);
                    pageInfos.set(index, info);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Bad fragment at key ").append(key);
                }
            }
        }
    }

    /**
     * Returns null for an out-of-range position or a slot with no live page.
     */
    public final Fragment getFragmentAt(int position) {
        if (pageInfos == null) {
            return null;
        }
        if (position < 0 || position >= pageInfos.size()) {
            return null;
        }
        PageInfo info = pageInfos.get(position);
        if (info == null) {
            return null;
        }
        return info.fragment;
    }
}
