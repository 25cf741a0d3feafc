/*
 * Binds the fragment's RecyclerView and empty view from the inflated layout when constructed, and
 * unbind clears both fields and its own reference to the fragment.
 */
package com.oblator.module.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.module.common.CustomEmptyView;
import com.oblator.swit.oblator.R;

public class MainSceneFragment_ViewBinding<T extends MainSceneFragment> implements Unbinder {
  protected T target;

  public MainSceneFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyView'", CustomEmptyView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is set to null at the end of the first unbind, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.emptyView = null;

    this.target = null;
  }
}
