package com.oblator.module.home;

import android.content.Intent;
import android.view.View;

import com.oblator.base.RxBaseActivity;
import com.oblator.module.common.DevicesManagerActivity;
import com.qmuiteam.qmui.widget.a.b;

final class DeviceHomeManagerClickListener implements View.OnClickListener {

    private final DeviceHomeFragment fragment;
    private final b popup;

    @Override
    public final void onClick(View view) {
        DeviceHomeFragment fragment = this.fragment;
        // Called on the popup before leaving for the device manager screen.
        popup.d();
        // The launch goes through the host as an RxBaseActivity; a host of any other type fails
        // the cast.
        Intent intent = new Intent(fragment.hostActivity, DevicesManagerActivity.class);
        ((RxBaseActivity) fragment.hostActivity).startActivityWithAnim(intent);
    }

    DeviceHomeManagerClickListener(DeviceHomeFragment fragment, b popup) {
        this.fragment = fragment;
        this.popup = popup;
    }
}
