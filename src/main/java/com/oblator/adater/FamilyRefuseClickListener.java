/*
 * Click listener bound to one Family that passes each click to the adapter's onFamilyRefuse and
 * ignores the clicked view.
 */
package com.oblator.adater;

import android.view.View;

import com.oblator.model.Family;

final class FamilyRefuseClickListener implements View.OnClickListener {
    private final SceneGalleryAdapter adapter;
    private final Family family;

    FamilyRefuseClickListener(SceneGalleryAdapter adapter, Family family) {
        this.adapter = adapter;
        this.family = family;
    }

    @Override
    public final void onClick(View v) {
        adapter.onFamilyRefuse(family);
    }
}
