package com.oblator.adater;

import android.view.View;

import com.oblator.model.Switch;

/**
 * Click on a device row's check area: toggles that device's selection in its group. The device,
 * positions and group name are those the row had when it was bound.
 */
final class SwitchCheckClickListener implements View.OnClickListener {
    private final SceneEditAdapter adapter;
    private final Switch sw;
    private final int groupPosition;
    private final int childPosition;
    private final String groupName;

    SwitchCheckClickListener(SceneEditAdapter adapter, Switch sw, int groupPosition, int childPosition, String groupName) {
        this.adapter = adapter;
        this.sw = sw;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.groupName = groupName;
    }

    @Override
    public final void onClick(View view) {
        adapter.toggleSelection(sw, groupPosition, childPosition, groupName);
    }
}
