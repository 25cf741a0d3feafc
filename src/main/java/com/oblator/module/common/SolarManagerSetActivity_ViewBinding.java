/*
 * Butter Knife view binding for SolarManagerSetActivity. The constructor finds each bound view by
 * id inside source and stores it in the matching activity field, and unbind clears those fields
 * again.
 */
package com.oblator.module.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class SolarManagerSetActivity_ViewBinding<T extends SolarManagerSetActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SolarManagerSetActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has another type, and names the field
    // in its message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mTopBar'", MyTopBar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.edit_group_recycle, "field 'rv'", RecyclerView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    target.editAllOn = Utils.findRequiredViewAsType(source, R.id.edit_all_on, "field 'editAllOn'", TextView.class);
    target.editAllSelect = Utils.findRequiredViewAsType(source, R.id.edit_all_select, "field 'editAllSelect'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.mTopBar = null;
    target.rv = null;
    target.bottomLayout = null;
    target.editAllOn = null;
    target.editAllSelect = null;

    this.target = null;
  }
}
