/*
 * Click listener bound to one Family that passes each click to the adapter's onFamilyClick and
 * ignores the clicked view.
 */
package com.oblator.adater;

import android.view.View;

import com.oblator.model.Family;

final class FamilyRowClickListener implements View.OnClickListener {
    private final SceneGalleryAdapter adapter;
    private final Family family;

    FamilyRowClickListener(SceneGalleryAdapter adapter, Family family) {
        this.adapter = adapter;
        this.family = family;
    }

    @Override
    public final void onClick(View v) {
        adapter.onFamilyClick(family);
    }
}
