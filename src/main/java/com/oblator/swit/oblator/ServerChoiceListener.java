package com.oblator.swit.oblator;

import android.content.Intent;

import com.oblator.module.common.ChangeL8ServerActivity;

final class ServerChoiceListener implements com.bigkoo.alertview.OnItemClickListener {
    final MenuCenterActivity activity;

    ServerChoiceListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(Object o, int position) {
        // Position 0 shows loading and moves the device to server 1. Position 1 opens
        // ChangeL8ServerActivity with deviceMac as "device_id". Any other position does nothing.
        switch (position) {
            case 0:
                this.activity.showLoading(1);
                this.activity.changeServer(1);
                break;
            case 1:
                Intent intent = new Intent(this.activity, ChangeL8ServerActivity.class);
                intent.putExtra("device_id", this.activity.deviceMac);
                this.activity.startActivitySafely(intent);
        }

    }
}
