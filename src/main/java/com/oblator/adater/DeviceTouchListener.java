/*
 * Forwards every touch on a row view, paired with that row's view holder, to the adapter's drag
 * handler; the handler's return value tells Android whether the touch was consumed.
 */
package com.oblator.adater;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

final class DeviceTouchListener implements View.OnTouchListener {
    private final RecyclerView.ViewHolder viewHolder;
    private final DeviceNewListAdapter adapter;

    DeviceTouchListener(DeviceNewListAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return adapter.onDragTouch(viewHolder, event);
    }
}
