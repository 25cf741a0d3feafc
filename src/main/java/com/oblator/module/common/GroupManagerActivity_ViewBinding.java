/*
 * Binds the group manager screen's toolbar, list and add button from an inflated layout onto the
 * activity's fields, and clears them on unbind. A lookup throws if a required id is absent or
 * holds another view type. Calling unbind twice throws, because the target reference is dropped
 * after the first call.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class GroupManagerActivity_ViewBinding<T extends GroupManagerActivity> implements Unbinder {
  protected T target;

  public GroupManagerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mTopBar'", MyTopBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.group_manage_recycle, "field 'recyclerView'", RecyclerView.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'addBtn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.recyclerView = null;
    target.addBtn = null;

    this.target = null;
  }
}
