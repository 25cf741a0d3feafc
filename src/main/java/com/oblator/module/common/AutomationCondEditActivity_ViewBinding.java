/*
 * Connects AutomationCondEditActivity's six view fields to views found by id under source.
 * Utils.findRequiredViewAsType fails when a required view is missing or has the wrong type. unbind
 * sets every field back to null and may be called only once.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

/**
 * Provides unbinding for {@link AutomationCondEditActivity}
 */
public class AutomationCondEditActivity_ViewBinding<T extends AutomationCondEditActivity> implements Unbinder {
    /**
     * Becomes null after unbind, which marks the bindings as cleared.
     */
    protected T target;

    public AutomationCondEditActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.added_recycle_view, "field 'recyclerView'", RecyclerView.class);
        target.noneAddedRecyclerView = Utils.findRequiredViewAsType(source, R.id.no_add_recycle_view, "field 'noneAddedRecyclerView'", RecyclerView.class);
        target.outText = Utils.findRequiredViewAsType(source, R.id.out_group, "field 'outText'", TextView.class);
        target.addedEmptyView = Utils.findRequiredViewAsType(source, R.id.added_empty_view, "field 'addedEmptyView'", CustomEmptyView.class);
        target.noneAddedEmptyView = Utils.findRequiredViewAsType(source, R.id.none_add_empty_view, "field 'noneAddedEmptyView'", CustomEmptyView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of clearing fields on an activity that is already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.recyclerView = null;
        target.noneAddedRecyclerView = null;
        target.outText = null;
        target.addedEmptyView = null;
        target.noneAddedEmptyView = null;

        // Dropping the reference stops this binder from keeping the activity reachable.
        this.target = null;
    }
}
