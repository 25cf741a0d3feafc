package com.oblator.camera;

import android.support.v7.widget.RecyclerView;

import com.oblator.utils.recycleview.PullToRefreshBase;

/**
 * Pull-down reloads the newest records, and pull-up fetches older ones.
 */
final class CameraAlarmLogActivity$1 implements PullToRefreshBase.OnRefreshListener<RecyclerView> {

    final CameraAlarmLogActivity activity;

    CameraAlarmLogActivity$1(final CameraAlarmLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.reachedEnd = false;
        activity.wanRecycleView.resetNoMoreData();
        activity.emptyLoadCount = 0;
        activity.loadLatest();
    }

    @Override
    public void onLoadMore() {
        // Set before loadMore so onSuccess appends instead of replacing.
        activity.loadingMore = true;
        activity.emptyLoadCount = 0;
        activity.loadMore();
    }

}
