/*
 * Butter Knife binding for LockAddUserActivity: the constructor finds the top bar and the
 * RecyclerView in the given view by id and assigns them to the activity, and unbind clears them
 * again.
 */
package com.oblator.module.tuya;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class LockAddUserActivity_ViewBinding<T extends LockAddUserActivity> implements Unbinder {
  protected T target;

  public LockAddUserActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type fails here, and the field name appears in the
    // message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.lock_add_recycle_view, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.rv = null;

    this.target = null;
  }
}
