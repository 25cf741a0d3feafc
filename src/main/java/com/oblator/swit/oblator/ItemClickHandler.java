package com.oblator.swit.oblator;

import com.oblator.adater.SceneGalleryAdapter;

final class ItemClickHandler implements SceneGalleryAdapter.ItemClickListener {
    final MenuCenterActivity activity;

    ItemClickHandler(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(Object item) {
        // Only Integer items set styleIndex; null or any other type is ignored.
        if(item instanceof Integer) {
            this.activity.styleIndex = ((Integer)item).intValue();
        }

    }
}
