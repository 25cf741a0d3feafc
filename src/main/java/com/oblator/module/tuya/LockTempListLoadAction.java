/*
 * Puts a loaded list of temporary passwords into LockTempListActivity's adapter, replacing the old
 * rows. It then calls onSsidUpdated(null).
 */
package com.oblator.module.tuya;

import com.oblator.model.LockCommonBean;

import java.util.List;

final class LockTempListLoadAction implements rx.functions.Action1<Object> {

    private final LockTempListActivity host;

    LockTempListLoadAction(LockTempListActivity host) {
        this.host = host;
    }

    @Override
    public void call(Object o) {
        LockTempListActivity self = host;
        // A null or empty result calls onSsidUpdated(null) but does not touch the adapter, so rows
        // from an earlier load stay on screen.
        if (o == null) {
            self.onSsidUpdated(null);
        } else {
            List<LockCommonBean> beans = (List<LockCommonBean>) o;
            if (beans.size() <= 0) {
                self.onSsidUpdated(null);
            } else {
                // When the adapter is null, the rows are dropped and onSsidUpdated is not called.
                if (self.adapter != null) {
                    if (self.adapter.getItems() == null) {
                        self.adapter.setItems(beans);
                    } else {
                        // The rows are cleared before the new ones are added, so a reload never
                        // shows duplicates.
                        self.adapter.getItems().clear();
                        self.adapter.getItems().addAll(beans);
                    }
                    self.adapter.notifyDataSetChanged();
                    self.onSsidUpdated(null);
                }
            }
        }
    }
}
