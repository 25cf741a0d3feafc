/*
 * Base fragment that inflates a shared layout and reads a section number and an "l8" flag from its
 * arguments. onCreateView inflates the view, calls setType and initView, marks the view as
 * created, then tries to load. setUserVisibleHint records visibility and tries again whenever the
 * fragment is shown. initData runs only once both flags are set, whichever event comes last, and
 * subclasses fetch views through findView's per-view cache.
 */
package com.oblator.swit.oblator.elanbon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;

/**
 * Base fragment that holds off initData until its view exists and it is visible to the user.
 */
public abstract class LayzyLoadFragment extends Fragment {

    private View rootView;

    private SparseArray<View> viewCache;

    //是否可见
    private boolean isVisible = false;
    //是否创建了view
    private boolean isCreated = false;
    //是否第一次加载
    private boolean firstLoad = true;

    private int sectionNumber;

    public boolean hidePower = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.show_eq_fragment_common_layout, container, false);

        // The cache is rebuilt for each new view, so findView never returns views from an earlier
        // hierarchy.
        viewCache = new SparseArray<View>();
        // Arguments must be set before the view is created; a missing "section_number" key reads
        // as 0.
        sectionNumber = getArguments().getInt("section_number");

        hidePower = getArguments().getBoolean("l8");

        new StringBuilder("onCreateView:").append(sectionNumber);
        DeviceUtils.init();
        setType(sectionNumber);
        initView();

        // Set only after initView, so initData can rely on the views that subclasses looked up
        // there.
        isCreated = true;

        // Covers the case where the fragment was marked visible before its view existed.
        tryLoadData();

        return rootView;
    }

    /**
     * 获得当前加载的SectionType
     */
    public abstract int setType(int section);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            isVisible = true;
            tryLoadData();
            DeviceUtils.init();
        } else {

            // Hiding only clears the flag; whatever initData loaded stays in place.
            isVisible = false;
            DeviceUtils.init();
        }
    }

    /**
     * initData runs on every call that finds both flags set, not only the first.
     */
    private void tryLoadData() {
        if (isVisible && isCreated) {
            initData();
            //数据加载完毕,恢复标记
            firstLoad = false;
        }
    }

    /**
     * 初始化views
     */
    public abstract void initView();

    /**
     * 使用SparseArray优化的findViewById
     */
    @SuppressWarnings("unchecked")
    protected final <E extends View> E findView(int viewId) {

        // Returns null if onCreateView has not run yet.
        if (rootView != null) {

            View view = viewCache.get(viewId);
            if (view == null) {
                // Found views are stored by id, so each id costs one findViewById per view
                // hierarchy.
                view = rootView.findViewById(viewId);
                viewCache.put(viewId, view);
            }
            return (E) view;
        }
        return null;
    }
    /**
     * 加载数据
     */
    public abstract void initData();
}
