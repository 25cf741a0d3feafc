/*
 * ButterKnife binding that finds the top bar and list by id in the given root view and assigns
 * them to the activity's fields. unbind clears those fields and the target, and a second unbind
 * throws IllegalStateException.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class AutomationConDAddActivity_ViewBinding<T extends AutomationConDAddActivity> implements Unbinder {
    protected T target;

    public AutomationConDAddActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view has another type, naming
        // the field in its message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.auto_recycle_view, "field 'recyclerView'", RecyclerView.class);
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.mTopBar = null;

        this.target = null;
    }
}
