/*
 * Binds MainPageStyleActivity's top bar and grid to their fields by id and type, throwing an
 * IllegalStateException naming the field if either is missing or of another class. unbind clears
 * both fields and the target, and a repeated call throws.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class MainPageStyleActivity_ViewBinding<T extends MainPageStyleActivity> implements Unbinder {
  protected T target;

  public MainPageStyleActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.main_page_rec_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.recyclerView = null;

    this.target = null;
  }
}
