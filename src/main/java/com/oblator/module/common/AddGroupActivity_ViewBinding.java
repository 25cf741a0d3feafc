/*
 * Binds AddGroupActivity's four view fields by ID from a source view; Utils.findRequiredViewAsType
 * fails when a view is missing or of the wrong type. unbind nulls those fields and may run only
 * once.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class AddGroupActivity_ViewBinding<T extends AddGroupActivity> implements Unbinder {
  protected T target;

  public AddGroupActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.add_group_groupname, "field 'nameEdit'", EditText.class);
    target.groupNumText = Utils.findRequiredViewAsType(source, R.id.add_group_device_num, "field 'groupNumText'", TextView.class);
    target.addDeviceLayout = Utils.findRequiredViewAsType(source, R.id.add_group_add_device, "field 'addDeviceLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.nameEdit = null;
    target.groupNumText = null;
    target.addDeviceLayout = null;
  }
}
