/*
 * Passes the row position and WifiLockUser captured at construction to
 * SceneGalleryAdapter.onUserClick.
 */
package com.oblator.adater;

import android.view.View;

import com.tuya.smart.optimus.lock.api.bean.WifiLockUser;

final class WifiLockUserClickListener implements View.OnClickListener {
    private final SceneGalleryAdapter adapter;
    private final int position;
    private final WifiLockUser user;

    WifiLockUserClickListener(SceneGalleryAdapter adapter, int position, WifiLockUser user) {
        this.adapter = adapter;
        this.position = position;
        this.user = user;
    }

    @Override
    public final void onClick(View view) {
        // The position is the value given when the listener was made, so a row that moves without
        // being rebound still reports its old position.
        this.adapter.onUserClick(this.position, this.user);
    }
}
