/*
 * Binds the six DeviceSortActivity view fields by ID. Utils.findRequiredViewAsType fails as soon
 * as a view is missing or has the wrong type, instead of leaving the field null. unbind sets every
 * field back to null.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class DeviceSortActivity_ViewBinding<T extends DeviceSortActivity> implements Unbinder {
    protected T target;

    public DeviceSortActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.added_recycle_view, "field 'recyclerView'", RecyclerView.class);
        target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.no_add_recycle_view, "field 'recyclerView2'", RecyclerView.class);
        target.groupNameText = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupNameText'", TextView.class);
        target.outText = Utils.findRequiredViewAsType(source, R.id.out_group, "field 'outText'", TextView.class);
        target.groupNameLayout = Utils.findRequiredViewAsType(source, R.id.group_name_layout, "field 'groupNameLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws, so each binding can be released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.recyclerView = null;
        target.recyclerView2 = null;
        target.groupNameText = null;
        target.outText = null;
        target.groupNameLayout = null;

        this.target = null;
    }
}
