/*
 * Handles the device-management entry of a QMUI popup. The popup is dismissed before navigation,
 * then DevicesManagerActivity opens with an animated start, with no extras and no result request.
 * The host activity must be an RxBaseActivity for the cast to succeed.
 */
package com.oblator.module.home;

import android.content.Intent;
import android.view.View;

import com.oblator.base.RxBaseActivity;
import com.oblator.module.common.DevicesManagerActivity;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

final class DeviceHomeManagerClickListener implements View.OnClickListener {

    private final DeviceHomeFragment fragment;
    private final QMUIPopup popup;

    @Override
    public final void onClick(View view) {
        popup.dismiss();
        Intent intent = new Intent(fragment.hostActivity, DevicesManagerActivity.class);
        ((RxBaseActivity) fragment.hostActivity).startActivityWithAnim(intent);
    }

    DeviceHomeManagerClickListener(DeviceHomeFragment fragment, QMUIPopup popup) {
        this.fragment = fragment;
        this.popup = popup;
    }
}
