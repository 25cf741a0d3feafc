/*
 * Binds the recycler list and top bar of DeviceSetGroupAct and releases them. The constructor
 * fills both fields from the root view, and unbind nulls them once, throwing on a second call.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class DeviceSetGroupAct_ViewBinding<T extends DeviceSetGroupAct> implements Unbinder {
  protected T target;

  public DeviceSetGroupAct_ViewBinding(T target, View source) {
    this.target = target;

    // Both ids are required; a missing or wrongly typed view makes ButterKnife throw.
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
