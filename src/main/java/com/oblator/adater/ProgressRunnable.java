/*
 * Advances the adapter's shared loading progress by one per run and shows it on the loading view.
 * The check comes before the increment, so the view reaches 100 first. The next run then cancels
 * the adapter's refresh timer, clears its active and pending-click flags, hides the view and
 * clears the scene's refresh flag.
 */
package com.oblator.adater;

import android.view.View;

import com.oblator.model.Switch;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.DownloadLoadingView;

final class ProgressRunnable implements Runnable {
    private final DeviceNewListAdapter adapter;
    private final DownloadLoadingView loadingView;
    private final Switch sceneSwitch;

    ProgressRunnable(DeviceNewListAdapter adapter, DownloadLoadingView loadingView, Switch sceneSwitch) {
        this.adapter = adapter;
        this.loadingView = loadingView;
        this.sceneSwitch = sceneSwitch;
    }

    @Override
    public final void run() {
        if (adapter.loadingProgress >= 100) {
            adapter.refreshTimer.cancel();
            adapter.setActive(false);
            adapter.sceneClickPending = false;
            loadingView.setVisibility(View.GONE);
            sceneSwitch.setSceneNeedRefresh(false);
            return;
        }
        DeviceUtils.init();
        adapter.loadingProgress++;
        loadingView.setProgress(adapter.loadingProgress);
    }
}
