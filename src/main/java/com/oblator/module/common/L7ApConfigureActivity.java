/*
 * Runs a three-page configuration flow inside one frame, showing one page fragment at a time.
 * initData builds the page array, reusing fragments found by tag after recreation and adopting the
 * visible one as the current page. showNextPage and showPreviousPage move currentIndex within
 * 0..2, then switchFragment hides the page at previousIndex, shows the current one, and records it
 * as the new previousIndex.
 */
package com.oblator.module.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;

import butterknife.BindView;

import com.oblator.base.RxBaseActivity;
import com.oblator.module.home.L7ApConfigureFragment;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;

/**
 * Ap配置Activity
 */
public class L7ApConfigureActivity extends RxBaseActivity {
    @BindView(R.id.topbar)
    MyTopBar mTopBar;

    private int previousIndex;
    private int currentIndex;
    private Fragment[] fragments;
    /**
     * The page index is appended to this prefix, giving each page its own tag so it can be found
     * again after the activity is recreated.
     */
    private final String tag = "L7ApConfigurePPP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new L7ApConfigureFinishClickListener(this));
        mTopBar.setTitle(getResources().getString(R.string.apconfig));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.configure_layout_act;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Three pages means valid indices 0..2, which matches the clamps in showNextPage and
        // showPreviousPage.
        int fragmentCount = 3;
        fragments = new Fragment[fragmentCount];
        currentIndex = 0;
        for (int i = 0; i < fragmentCount; i++) {
            Fragment restored = savedInstanceState == null ? null
                    : getSupportFragmentManager().findFragmentByTag(tag + i);
            fragments[i] = restored != null ? restored : L7ApConfigureFragment.newInstance(i);
            // If several restored pages are visible, the last one wins; if none is, page 0 stays
            // current.
            if (restored != null && restored.isAdded() && !restored.isHidden())
                currentIndex = i;
        }
        // Both indices start at the shown page, so the first switch hides that page.
        previousIndex = currentIndex;
        // On a fresh start nothing is added yet, so page 0 is added here without an animation.
        if (!fragments[currentIndex].isAdded())
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.configure_frame_view, fragments[currentIndex], tag + currentIndex)
                    .show(fragments[currentIndex])
                    .commit();
    }

    private void switchFragment() {
        new StringBuilder("switch:").append(currentIndex);
        DeviceUtils.init();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
        // When the index was clamped, previous and current are the same page, so it is hidden and
        // shown in one transaction and stays visible.
        fragmentTransaction.hide(fragments[previousIndex]);
        // A page is added under its tag only the first time it is reached; after that it is only
        // shown or hidden.
        if (!fragments[currentIndex].isAdded())
            fragmentTransaction.add(R.id.configure_frame_view, fragments[currentIndex], tag + currentIndex);
        fragmentTransaction.show(fragments[currentIndex]).commit();
        previousIndex = currentIndex;
    }

    //前进到下一个页面
    public final void showNextPage() {
        currentIndex++;
        // From page 2, a further next keeps the index at 2 and re-shows the same page.
        if (currentIndex > 2) currentIndex = 2;
        switchFragment();
    }

    //回到上一个页面
    public final void showPreviousPage() {
        currentIndex--;
        // From page 0, going back keeps the index at 0.
        if (currentIndex < 0)
            currentIndex = 0;
        switchFragment();
    }
}
