/*
 * Applies one built page of record rows to LockRecordActivity's list. A position of zero or less
 * is a fresh load, which replaces the adapter contents. A positive position appends the rows and
 * scrolls to them. A null or empty later page marks the data as fully loaded.
 */
package com.oblator.module.tuya;

import com.oblator.model.LockCommonBean;
import com.oblator.utils.DeviceUtils;

import java.util.List;

final class LockRecordResultAction implements rx.functions.Action1<Object> {

    private final LockRecordActivity host;
    /**
     * This is where the load started. Zero or less means the first page.
     */
    private final int position;

    LockRecordResultAction(LockRecordActivity host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void call(Object o) {
        LockRecordActivity self = host;
        int posiNow = position;
        if (o != null) {
            List<LockCommonBean> items = (List<LockCommonBean>) o;
            // This branch takes rows when the page has rows or is a fresh load. A null adapter
            // falls through to the else branch.
            if (self.adapter != null && (items.size() > 0 || posiNow <= 0)) {
                // A fresh load replaces the adapter contents instead of appending, so reloading
                // never duplicates rows, and an empty one leaves no old rows behind.
                if (posiNow <= 0) {
                    if (self.adapter.getItems() != null) {
                        self.adapter.getItems().clear();
                        self.adapter.getItems().addAll(items);
                    } else {
                        self.adapter.setItems(items);
                    }
                    self.adapter.notifyDataSetChanged();
                    self.showRecords(null, true);
                } else {
                    // The inserted range starts at the old item count. For example, with 20 rows
                    // and 10 new ones, the adapter is told rows 20 to 29 were inserted, and the
                    // list scrolls to row 20, the first new row.
                    int position = 0;
                    if (self.adapter.getItems() == null) {
                        self.adapter.setItems(items);
                    } else {
                        position = self.adapter.getItemCount();
                        self.adapter.getItems().addAll(items);
                    }
                    self.adapter.notifyItemRangeInserted(position, items.size());
                    StringBuilder builder = new StringBuilder("scroll_pos:");
                    builder.append(position);
                    DeviceUtils.init();
                    self.recyclerView.smoothScrollToPosition(position);
                    // Only this append path passes false as showRecords' second argument.
                    self.showRecords(null, false);
                }
            } else {
                // allLoaded makes sure the no-more-data footer is shown only once, even when more
                // empty pages arrive.
                if (posiNow > 0 && !self.allLoaded) {
                    DeviceUtils.init();
                    self.allLoaded = true;
                    self.wanRecycleView.showNoMoreData();
                }
                // This path is also taken for a fresh load when the adapter is null.
                self.showRecords(null, true);
            }
        } else {
            // An empty fresh load clears the rows of the earlier one.
            if (posiNow <= 0 && self.adapter != null && self.adapter.getItems() != null) {
                self.adapter.getItems().clear();
                self.adapter.notifyDataSetChanged();
            }
            // Same end-of-data handling as the empty-list case, applied to a null page.
            if (posiNow > 0 && !self.allLoaded) {
                DeviceUtils.init();
                self.allLoaded = true;
                self.wanRecycleView.showNoMoreData();
            }
            self.showRecords(null, true);
        }
    }
}
