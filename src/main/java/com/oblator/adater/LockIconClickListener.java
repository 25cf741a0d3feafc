package com.oblator.adater;

import android.view.View;

import com.oblator.model.LockItemBean;

/**
 * Click on a lock row's icon: hands the row's group, position and bean, as bound, to the
 * adapter's lock item dispatch.
 */
final class LockIconClickListener implements View.OnClickListener {
    private final SceneEditAdapter adapter;
    private final int groupPosition;
    private final int childPosition;
    private final LockItemBean bean;

    LockIconClickListener(SceneEditAdapter adapter, int groupPosition, int childPosition, LockItemBean bean) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.bean = bean;
    }

    @Override
    public final void onClick(View view) {
        adapter.dispatchLockItemClick(groupPosition, childPosition, bean);
    }
}
