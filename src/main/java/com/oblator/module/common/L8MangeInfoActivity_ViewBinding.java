/*
 * Connects L8MangeInfoActivity's top bar and group list to views found in a given root view, and
 * clears them on unbind. Construction fails if either id is missing or has another view type.
 * unbind nulls the target, so it may run once; a second call throws IllegalStateException.
 */
package com.oblator.module.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyGroupListView;
import com.oblator.utils.views.MyTopBar;

public class L8MangeInfoActivity_ViewBinding<T extends L8MangeInfoActivity> implements Unbinder {
    protected T target;

    public L8MangeInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", MyGroupListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.mGroupListView = null;

        this.target = null;
    }
}
