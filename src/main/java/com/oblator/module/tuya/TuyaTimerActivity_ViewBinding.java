/*
 * Binds the timer screen's top bar and timer list to views found by id under the given root,
 * throwing if either is missing, and nulls both on unbind.
 */
package com.oblator.module.tuya;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class TuyaTimerActivity_ViewBinding<T extends TuyaTimerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TuyaTimerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.timer_list_recycle_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeat unbind because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.recyclerView = null;

    this.target = null;
  }
}
