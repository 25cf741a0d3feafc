/*
 * Handles the group-management entry of a QMUI popup. The popup is dismissed first, then
 * GroupManagerActivity starts with the fragment's groupArray under the key "data", through an
 * animated start for result with request code 2. The group array must be Serializable or the cast
 * fails.
 */
package com.oblator.module.home;

import android.content.Intent;
import android.view.View;

import com.oblator.base.RxBaseActivity;
import com.oblator.module.common.GroupManagerActivity;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.io.Serializable;

final class DeviceHomeGroupClickListener implements View.OnClickListener {

    private final DeviceHomeFragment fragment;
    private final QMUIPopup popup;

    @Override
    public final void onClick(View view) {
        popup.dismiss();
        Intent intent = new Intent(fragment.hostActivity, GroupManagerActivity.class);
        intent.putExtra("data", (Serializable) fragment.groupArray);
        ((RxBaseActivity) fragment.hostActivity).startActivityForResultWithAnim(intent, 2);
    }

    DeviceHomeGroupClickListener(DeviceHomeFragment fragment, QMUIPopup popup) {
        this.fragment = fragment;
        this.popup = popup;
    }
}
