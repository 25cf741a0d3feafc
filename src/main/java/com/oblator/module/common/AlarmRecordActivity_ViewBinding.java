/*
 * Binds AlarmRecordActivity's three view fields from the inflated layout and releases them on
 * unbind. The constructor looks up each id as a required view of the given type, and unbind nulls
 * the fields and drops the target.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.recycleview.WanRecycleView;
import com.oblator.utils.views.MyTopBar;

public class AlarmRecordActivity_ViewBinding<T extends AlarmRecordActivity> implements Unbinder {
  protected T target;

  public AlarmRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type, naming the field in the message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.wanRecycleView = Utils.findRequiredViewAsType(source, R.id.lock_recycle, "field 'wanRecycleView'", WanRecycleView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.wanRecycleView = null;
    target.emptyView = null;

    // Clearing target keeps the binding from holding the activity and marks it as unbound.
    this.target = null;
  }
}
