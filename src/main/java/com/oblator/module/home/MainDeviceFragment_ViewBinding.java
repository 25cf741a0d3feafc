/*
 * Binds MainDeviceFragment's single RecyclerView by resource id when constructed and clears it on
 * unbind. Unbinding twice throws, because target is set to null on the first call.
 */
package com.oblator.module.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class MainDeviceFragment_ViewBinding<T extends MainDeviceFragment> implements Unbinder {
  protected T target;

  public MainDeviceFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
