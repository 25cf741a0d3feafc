/*
 * Click listener that opens the capture activity's name input dialog, giving it the list captured
 * at construction.
 */
package com.oblator.camera;

import android.view.View;

import java.util.List;

final class CaptureAddRoomClickListener implements View.OnClickListener {

    private final CaptureActivity activity;
    /**
     * The same list reference is passed on every click, so changes made to it later are seen.
     */
    private final List items;

    CaptureAddRoomClickListener(CaptureActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onClick(View view) {
        activity.showInputNameDialog(items);
    }
}
