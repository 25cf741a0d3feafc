/*
 * Connects the edit-group screen's view fields to views in an inflated layout. The constructor
 * looks up six views by id and stores them on the target activity, and unbind clears them again.
 * The constructor must run before the activity reads those fields, and unbind may be called only
 * once.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class GroupEditActivity_ViewBinding<T extends GroupEditActivity> implements Unbinder {
  protected T target;

  public GroupEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout or the view found
    // has another type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mTopBar'", MyTopBar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.edit_group_recycle, "field 'rv'", RecyclerView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    target.editAllOn = Utils.findRequiredViewAsType(source, R.id.edit_all_on, "field 'editAllOn'", TextView.class);
    target.editAllSelect = Utils.findRequiredViewAsType(source, R.id.edit_all_select, "field 'editAllSelect'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.device_title, "field 'titleText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.rv = null;
    target.bottomLayout = null;
    target.editAllOn = null;
    target.editAllSelect = null;
    target.titleText = null;

    this.target = null;
  }
}
