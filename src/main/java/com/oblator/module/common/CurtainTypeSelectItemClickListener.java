package com.oblator.module.common;

import android.view.View;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

final class CurtainTypeSelectItemClickListener implements QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
    private final CurtainTypeSelectActivity activity;

    @Override // com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener
    public final void onClick(QMUIBottomSheet dialog, View itemView, int position, String label) {
        // Only the sheet and the row position reach onCurtainTypeSelected; the item view and label are
        // discarded, so rows are told apart by index.
        this.activity.onCurtainTypeSelected(dialog, position);
    }

    CurtainTypeSelectItemClickListener(CurtainTypeSelectActivity instance) {
        this.activity = instance;
    }
}
