/*
 * Long-click handler tied to one view holder. It delegates to SceneGalleryAdapter.onItemLongPress
 * and returns that result as the consumed flag.
 */
package com.oblator.adater;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class ViewHolderLongClickListener implements View.OnLongClickListener {
    private final SceneGalleryAdapter adapter;
    private final RecyclerView.ViewHolder viewHolder;

    ViewHolderLongClickListener(SceneGalleryAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        // A true result consumes the long press so no click follows. A false result lets the view
        // go on handling the event.
        return this.adapter.onItemLongPress(this.viewHolder);
    }
}
