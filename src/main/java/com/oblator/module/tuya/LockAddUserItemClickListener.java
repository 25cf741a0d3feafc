package com.oblator.module.tuya;

import com.oblator.adater.SceneEditAdapter;
import com.oblator.model.LockItemBean;

import recycler.expandable.model.ExpandableGroup;

final class LockAddUserItemClickListener implements SceneEditAdapter.LockItemClickListener {
    private final LockAddUserActivity activity;

    LockAddUserItemClickListener(LockAddUserActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the two positions are used; the item is ignored. parentPosition must index
     * getGroups(), and refreshGroups must follow the change.
     */
    @Override
    public final void onLockItemClick(int parentPosition, int childPosition, LockItemBean item) {
        ((ExpandableGroup) this.activity.adapter.getGroups().get(parentPosition)).removeChild(childPosition);
        this.activity.adapter.refreshGroups();
    }
}
