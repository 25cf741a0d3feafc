/*
 * Hosts two child pages, scenes at index 0 and automations at index 1, in a pager that cannot be
 * swiped, with a tab strip above it. It routes refreshes, server messages and edits to the child
 * page that applies. All setup happens in onLazyLoad, which sets isReady only at its end. Most
 * routing methods check isReady and drop calls that arrive before setup; loadData instead records
 * pendingVisible, and onVisible replays it once setup is done and the fragment is visible.
 */
package com.oblator.module.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblator.adater.HomeAdapter;
import com.oblator.base.RxBaseFragment;
import com.oblator.model.Automation;
import com.oblator.module.common.AddSceneActivity;
import com.oblator.module.common.AutomationEitActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.NoScrollViewPager;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.EasyTransition;
import com.oblator.utils.views.EasyTransitionOptions;
import com.oblator.utils.views.MyTabLayout;
import com.velmevan.demo.MYApplication;

public class MainSceneAtuoFragment extends RxBaseFragment {

    @BindView(R.id.device_home_view_pager)
    NoScrollViewPager viewPager;
    @BindView(R.id.sliding_tabs)
    MyTabLayout slidingTabLayout;
    @BindView(R.id.right_img)
    ImageView rightBtn;
    @BindView(R.id.scene_img)
    RelativeLayout titleLayout;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private HomeAdapter pagerAdapter;
    private AutomationFragment automationFragment;
    private MainSceneFragment sceneFragment;
    private Fragment[] fragments;
    /**
     * Becomes true only after the pager, adapter, tabs and refresh listener exist; the public
     * routing methods return early while it is false.
     */
    private boolean isReady = false;
    /**
     * Set by loadData when it is called before setup or while the fragment is hidden; onVisible
     * clears it and replays the load.
     */
    private boolean pendingVisible = false;
    private MYApplication app;
    private final String logTag = "MainSceneAutoPPP";

    public static MainSceneAtuoFragment newInstance() {
        return new MainSceneAtuoFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState)  {
        onLazyLoad();
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_auto_layout;
    }

    @OnClick(R.id.right_img)
    void goToSceneEdit() {
        // While app.serverAddress is set, editing is refused with a snackbar; the DeviceUtils
        // interval check below can also drop the tap silently.
        if (app.serverAddress != null) {
            ((MainActivity) hostActivity).showSnackbar(this.getResources().getString(R.string.change_to_your_own_account), 2);
            return;
        }
        if (!DeviceUtils.isIntervalElapsed())
            return;
        if (viewPager == null)
            return;

        int idx = viewPager.getCurrentItem();

        if (hostActivity == null)
            return;
        
        // Page 0 opens AddSceneActivity with a shared-element transition from titleLayout; page 1
        // opens the automation editor through the host activity with request code 13, so that
        // activity receives the result.
        if (idx == 0) {
            Intent intent = new Intent(getActivity(), AddSceneActivity.class);
            EasyTransition.startTransition(intent, 1, EasyTransitionOptions.create(getActivity(), titleLayout));
            hostActivity.overridePendingTransition(0, 0); //禁用Activity默认动画
        } else {
            Intent i = new Intent(this.getActivity(), AutomationEitActivity.class);
            hostActivity.startActivityForResult(i, 13);
        }
    }

    @Override
    public void onLazyLoad() {
        // initData calls this, and setup proceeds only when isDataLoaded and isVisibleToUser are
        // both true; clearing isDataLoaded makes later calls return here, so setup runs at most
        // once unless the flag is set again.
        if (!(isDataLoaded && isVisibleToUser))
            return;
        isDataLoaded = false;
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();

        // With only two pages, a limit of one off-screen page keeps both child fragments alive.
        viewPager.setOffscreenPageLimit(1);
        sceneFragment = MainSceneFragment.newInstance();
        automationFragment = AutomationFragment.newInstance();
        // The array order fixes the page indices: scene is 0 and automation is 1, which
        // dispatchMessage relies on by reading index 1 directly.
        fragments = new Fragment[]{sceneFragment, automationFragment};
        String[] titles = new String[]{getResources().getString(R.string.scene_mode),
                getResources().getString(R.string.auto_mode)};

        pagerAdapter = new HomeAdapter(getChildFragmentManager(), getAppContext(),
                this.fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setCanScroll(false);

        // The same spacing value serves as the gap between tabs and as the strip's left and right
        // padding.
        int spaceW = (int) getResources().getDimension(R.dimen.x15);
        slidingTabLayout.setMode(MyTabLayout.MODE_SCROLLABLE);
        slidingTabLayout.setHasIndicator(true);
        slidingTabLayout.setItemSpaceInScrollMode(spaceW);
        slidingTabLayout.setTabTextSize((int) getResources().getDimension(R.dimen.x13));
        slidingTabLayout.setDefaultNormalColor(ContextCompat.getColor(hostActivity, android.R.color.darker_gray));
        slidingTabLayout.setDefaultSelectedColor(ContextCompat.getColor(hostActivity, android.R.color.black));
        slidingTabLayout.setIndicatorWidthAdjustContent(true);
        slidingTabLayout.setPadding(spaceW, 0, spaceW, 0);
        slidingTabLayout.bindViewPager(viewPager, true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF88D1CC"));
        // Pull-to-refresh goes to the visible page's own fetch method; the spinner is stopped here
        // only when there is no adapter, no page fragment or no logged-in user uid.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (pagerAdapter == null || viewPager == null) {
                stopRefreshing();
                return;
            }
            int idx = viewPager.getCurrentItem();
            // idx comes from the pager, so it indexes the same two-element array that was given to
            // the adapter.
            Fragment f = pagerAdapter.getFragments()[idx];
            if (f == null || app.getUserUid() == null) {
                stopRefreshing();
                return;
            }
            if (f instanceof MainSceneFragment) {
                ((MainSceneFragment) f).fetchScenesFromServer();
            }
            else if(f instanceof AutomationFragment){
                ((AutomationFragment) f).loadAutomations();
            }
        });

        // Set last, so the routing methods never reach a half-built pager or adapter.
        isReady = true;
    }

    public void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void startRefreshing() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);
    }

    public void dispatchMessage(Message msg) {
        if (!isReady)
            return;
        if (pagerAdapter == null || viewPager == null)
            return;
        // Server messages always go to the automation page at index 1, whichever tab is currently
        // showing.
        Fragment f = pagerAdapter.getFragments()[1];
        if (f == null)
            return;
        if (!(f instanceof AutomationFragment)) {
            return;
        }
        ((AutomationFragment) f).handleSendResult(msg);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        new StringBuilder("onVisible:isReady:").append(isReady).append(",isVis:").append(isVisibleToUser);
        DeviceUtils.init();
        // The flag is cleared before loading so that the deferred load runs once; the replay
        // always passes false for bWifi.
        if (pendingVisible && isReady) {
            pendingVisible = false;
            loadData(false);
        }
    }

    public void loadData(boolean bWifi) {
        // A call made too early is not lost: it sets pendingVisible and returns, for example
        // loadData(true) while the fragment is hidden, which onVisible later replays as
        // loadData(false).
        if (!isReady || !isVisibleToUser) {
            pendingVisible = true;
            new StringBuilder("view not visible or not ready:isReady").append(isReady).append(",isVis:").append(isVisibleToUser);
            DeviceUtils.init();
            return;
        }
        if (viewPager == null || pagerAdapter == null || app.getUserUid() == null) {
            return;
        }
        int idx = viewPager.getCurrentItem();
        Fragment[] fs = pagerAdapter.getFragments();
        // The guard skips the load if the adapter's array is missing or has no entry at the
        // current index.
        if (fs == null || fs.length <= idx) return;
        Fragment f = fs[idx];
        if (f == null) {
            stopRefreshing();
            return;
        }
        // Loading one page sets the other page's pending-refresh flag, through setRefreshPending
        // or markPendingRefresh.
        if (f instanceof MainSceneFragment) {
            ((MainSceneFragment) f).refreshScenes(bWifi);
            if (automationFragment != null)
                automationFragment.setRefreshPending(true);
        }
        else if(f instanceof AutomationFragment){
            ((AutomationFragment) f).loadAutomations();
            if (sceneFragment != null)
                sceneFragment.markPendingRefresh(true);
        }
    }

    /**
     * 自动化
     *
     * @param auto
     * @param operType
     */
    public void updateAutomation(Automation auto, int operType) {
        if (!isReady)
            return;
        if (viewPager == null)
            return;
        // The change is applied only while the automation page is the current one; on the scene
        // page it is dropped here.
        int idx = viewPager.getCurrentItem();
        Fragment f = pagerAdapter.getFragments()[idx];
        if (f == null)
            return;
        if (!(f instanceof AutomationFragment)) {
            return;
        }
        ((AutomationFragment) f).applyChange(auto, operType);
    }

    public void showMessage(String msg, int type) {
        if (!isReady)
            return;
        if (viewPager == null)
            return;
        // Scene results are reported only while the scene page is current; on the automation tab
        // the message is dropped.
        int idx = viewPager.getCurrentItem();
        Fragment f = pagerAdapter.getFragments()[idx];
        if (f == null)
            return;
        if (!(f instanceof MainSceneFragment)) {
            return;
        }

        ((MainSceneFragment) f).reportSceneResult(msg, type);
    }

}
