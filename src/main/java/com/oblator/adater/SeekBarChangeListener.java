/*
 * Passes the seek bar's touch start and end to the adapter's listener through onTrackingChanged,
 * reaching the adapter through the view holder; nothing is sent if no listener is set.
 */
package com.oblator.adater;

import com.oblator.module.common.MySeekBar;

final class SeekBarChangeListener implements MySeekBar.OnTouchStateListener {
    private final DeviceNewListAdapter.ItemViewHolder holder;

    SeekBarChangeListener(DeviceNewListAdapter.ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onTouchStateChanged(boolean isTouching) {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onTrackingChanged(isTouching);
        }
    }
}
