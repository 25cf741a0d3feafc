/*
 * Stores a PanId chosen from the adapter as the activity's newPanId when it is numeric. Otherwise
 * it shows an "Invalid PanId" snackbar and leaves newPanId unchanged.
 */
package com.oblator.swit.oblator;

import com.oblator.adater.PanIdAdapter;
import com.oblator.utils.SystemInfoUtils;

final class PanIdSelectedListener implements PanIdAdapter.OnPanIdSelectedListener {
    final MenuCenterActivity activity;

    PanIdSelectedListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPanIdSelected(String panId) {
        if(panId != null) {
            new SystemInfoUtils();
            if(SystemInfoUtils.isNumeric(panId)) {
                this.activity.newPanId = Integer.parseInt(panId);
                return;
            }
        }
        // Reached for null or non-numeric text; a numeric value returns early above.
        this.activity.showSnackbar("Invalid PanId", 1);
    }
}
