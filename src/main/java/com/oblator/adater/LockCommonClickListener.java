/*
 * Forwards a tap to SceneGalleryAdapter.onLockClick, passing the row position and LockCommonBean
 * that were captured when the listener was built.
 */
package com.oblator.adater;

import android.view.View;

import com.oblator.model.LockCommonBean;

final class LockCommonClickListener implements View.OnClickListener {
    private final SceneGalleryAdapter adapter;
    private final int position;
    private final LockCommonBean bean;

    LockCommonClickListener(SceneGalleryAdapter adapter, int position, LockCommonBean bean) {
        this.adapter = adapter;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public final void onClick(View view) {
        // The position is the value given at construction, so a row that moves without being
        // rebound still reports its old position.
        this.adapter.onLockClick(this.position, this.bean);
    }
}
