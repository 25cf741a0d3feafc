/*
 * Binds the top bar and group list view of a SolarManagerActivity to its fields, failing at once
 * if either view is missing or of another type. unbind nulls both fields and drops the target, so
 * a second unbind throws.
 */
package com.oblator.module.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyGroupListView;
import com.oblator.utils.views.MyTopBar;

public class SolarManagerActivity_ViewBinding<T extends SolarManagerActivity> implements Unbinder {
  protected T target;

  public SolarManagerActivity_ViewBinding(T target, View source) {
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
