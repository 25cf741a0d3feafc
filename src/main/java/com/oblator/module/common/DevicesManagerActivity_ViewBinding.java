/*
 * Binds the four views of DevicesManagerActivity in ButterKnife style: the constructor looks each
 * one up by id in the source view and stores it in the matching field of the activity.
 * findRequiredViewAsType fails with the quoted field name when a view is missing or has the wrong
 * type. unbind clears those fields and the target, so a second call throws IllegalStateException.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class DevicesManagerActivity_ViewBinding<T extends DevicesManagerActivity> implements Unbinder {
  protected T target;

  public DevicesManagerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.edit_all_select, "field 'selectAll'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_View, "field 'emptyView'", CustomEmptyView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.recyclerView = null;
    target.mTopBar = null;
    target.selectAll = null;
    target.emptyView = null;

    this.target = null;
  }
}
