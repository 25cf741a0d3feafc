package com.oblator.module.tuya;

import com.oblator.model.LockCommonBean;

import java.util.List;

/**
 * Fills the temporary password list. Every path calls onSsidUpdated(null) except a non-empty list
 * with a null adapter.
 */
final class LockTempListLoadAction implements rx.b.b {

    private final LockTempListActivity$2 host;

    LockTempListLoadAction(LockTempListActivity$2 host) {
        this.host = host;
    }

    @Override
    public void call(Object o) {
        LockTempListActivity$2 self = host;
        if (o == null) {
            self.this$0.onSsidUpdated(null);
        } else {
            List<LockCommonBean> beans = (List<LockCommonBean>) o;
            if (beans.size() <= 0) {
                self.this$0.onSsidUpdated(null);
            } else {
                if (self.this$0.adapter != null) {
                    // The list is replaced rather than appended, so reloading never duplicates
                    // entries.
                    if (self.this$0.adapter.d() == null) {
                        self.this$0.adapter.a(beans);
                    } else {
                        self.this$0.adapter.d().clear();
                        self.this$0.adapter.d().addAll(beans);
                    }
                    self.this$0.adapter.f();
                    self.this$0.onSsidUpdated(null);
                }
            }
        }
    }
}
