/*
 * When a lock record row is clicked, shows a short toast with the row's center text.
 * LockRecordBuildItemsFunc fills that text with the record's formatted creation time.
 */
package com.oblator.module.tuya;

import android.widget.Toast;

import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.model.LockCommonBean;

final class LockRecordItemToastListener implements SceneGalleryAdapter.ItemClickListener {

    private final LockRecordActivity activity;

    LockRecordItemToastListener(LockRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Object o) {
        if (o instanceof LockCommonBean) {
            LockCommonBean item = (LockCommonBean) o;
            if (item != null) {
                Toast.makeText(activity, "center:" + item.getCenter(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
