/*
 * QMUIBottomSheet item listener that keeps a list and, on a tap, passes that list, the sheet and
 * the tapped position to the activity's onPickItem; the clicked view and tag are ignored.
 */
package com.oblator.module.common;

import android.view.View;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.util.List;

final class AutomationEitItemClickListener
implements QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
    private final AutomationEitActivity activity;
    private final List items;

    AutomationEitItemClickListener(AutomationEitActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onClick(QMUIBottomSheet dialog, View view, int position, String tag) {
        this.activity.onPickItem(this.items, dialog, position);
    }
}
