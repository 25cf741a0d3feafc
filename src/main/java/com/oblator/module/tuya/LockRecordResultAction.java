package com.oblator.module.tuya;

import com.oblator.model.LockCommonBean;
import com.oblator.utils.DeviceUtils;

import java.util.List;

/**
 * Applies a built page to the record list. A position of 0 or less means a fresh load, and above 0
 * means an appended page.
 */
final class LockRecordResultAction implements rx.b.b {

    private final LockRecordActivity$2 host;
    private final int position;

    LockRecordResultAction(LockRecordActivity$2 host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void call(Object o) {
        LockRecordActivity$2 self = host;
        int posiNow = position;
        if (o != null) {
            List<LockCommonBean> items = (List<LockCommonBean>) o;
            if (self.this$0.adapter != null && items.size() > 0) {
                // A fresh load replaces the adapter contents instead of appending, so reloading
                // never duplicates rows.
                if (posiNow <= 0) {
                    if (self.this$0.adapter.d() != null) {
                        self.this$0.adapter.d().clear();
                        self.this$0.adapter.d().addAll(items);
                    } else {
                        self.this$0.adapter.a(items);
                    }
                    self.this$0.adapter.f();
                    self.this$0.showRecords(null, true);
                } else {
                    // position stays 0 if the adapter has no list yet. Otherwise it is read before
                    // addAll, so it reflects the list from before this page.
                    int position = 0;
                    if (self.this$0.adapter.d() == null) {
                        self.this$0.adapter.a(items);
                    } else {
                        position = self.this$0.adapter.a();
                        self.this$0.adapter.d().addAll(items);
                    }
                    self.this$0.adapter.d(position);
                    StringBuilder builder = new StringBuilder("scroll_pos:");
                    builder.append(position);
                    DeviceUtils.init();
                    self.this$0.recyclerView.d(position);
                    self.this$0.showRecords(null, false);
                }
            } else {
                // allLoaded ensures the wanRecycleView call runs only once for an empty later
                // page. A first page never sets it.
                if (posiNow > 0 && !self.this$0.allLoaded) {
                    DeviceUtils.init();
                    self.this$0.allLoaded = true;
                    self.this$0.wanRecycleView.a();
                }
                self.this$0.showRecords(null, true);
            }
        } else {
            if (posiNow > 0 && !self.this$0.allLoaded) {
                DeviceUtils.init();
                self.this$0.allLoaded = true;
                self.this$0.wanRecycleView.a();
            }
            self.this$0.showRecords(null, true);
        }
    }
}
