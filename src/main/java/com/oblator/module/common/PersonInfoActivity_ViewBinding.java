/*
 * Binds the profile screen's group list and top bar into the activity's fields, and clears them on
 * unbind. The constructor needs both ids in the given view. A second unbind throws, because the
 * first one sets the target to null at its end.
 */
package com.oblator.module.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyGroupListView;
import com.oblator.utils.views.MyTopBar;

public class PersonInfoActivity_ViewBinding<T extends PersonInfoActivity> implements Unbinder {
    protected T target;

    public PersonInfoActivity_ViewBinding(T t, View view) {
        this.target = t;
        // Each lookup throws if the id is missing or the view is of another class.
        t.mGroupListView = Utils.findRequiredViewAsType(view, R.id.groupListView, "field 'mGroupListView'", MyGroupListView.class);
        t.mTopBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.mGroupListView = null;
        t.mTopBar = null;
        this.target = null;
    }
}
