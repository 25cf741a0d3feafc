/*
 * Resets the device home layout when the attached popup is dismissed. Its background becomes
 * transparent, the family switch view rotates back to zero degrees, and the layout fades to full
 * opacity over 200 ms on a decelerating curve.
 */
package com.oblator.module.home;

import android.support.v4.content.ContextCompat;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;

final class DeviceHomePopupDismissListener implements PopupWindow.OnDismissListener
{

    private final DeviceHomeFragment fragment;


    DeviceHomePopupDismissListener(DeviceHomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss()
    {
        fragment.homeLayout.setBackgroundColor(ContextCompat.getColor(fragment.hostActivity, android.R.color.transparent));
        fragment.familySwitchView.animate().rotation(0f);
        fragment.homeLayout.animate().setDuration(200L).alpha(1f).setInterpolator(new DecelerateInterpolator());
    }
}
