/*
 * Binds and clears the activity's nine view fields with Butter Knife helpers. The constructor
 * looks up each id in the source view and assigns the view to the matching field on the target,
 * and unbind sets those fields back to null. Each id and field pair here must stay in step with
 * the @BindView annotations in the activity, or the wrong view ends up in a field.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class AddDeviceOrMutualGuideActivity_ViewBinding<T extends AddDeviceOrMutualGuideActivity> implements Unbinder {
  protected T target;

  public AddDeviceOrMutualGuideActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, if the id is absent or the
    // view has another type. A layout missing any of these rows therefore fails at bind time
    // rather than at first use.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.L6Layout = Utils.findRequiredViewAsType(source, R.id.l6_system, "field 'L6Layout'", RelativeLayout.class);
    target.L7Layout = Utils.findRequiredViewAsType(source, R.id.l7_system, "field 'L7Layout'", RelativeLayout.class);
    target.L8Layout = Utils.findRequiredViewAsType(source, R.id.l8_system, "field 'L8Layout'", RelativeLayout.class);
    target.cameraLayout = Utils.findRequiredViewAsType(source, R.id.camera_system, "field 'cameraLayout'", RelativeLayout.class);
    target.L6MutualLayout = Utils.findRequiredViewAsType(source, R.id.l6_mutual, "field 'L6MutualLayout'", RelativeLayout.class);
    target.L7MutualLayout = Utils.findRequiredViewAsType(source, R.id.l7_mutual, "field 'L7MutualLayout'", RelativeLayout.class);
    target.L8MutualLayout = Utils.findRequiredViewAsType(source, R.id.l8_mutual, "field 'L8MutualLayout'", RelativeLayout.class);
    target.tuyaLayout = Utils.findRequiredViewAsType(source, R.id.tuya_lock_layout, "field 'tuyaLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because the first unbind clears target, a second call fails here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.L6Layout = null;
    target.L7Layout = null;
    target.L8Layout = null;
    target.cameraLayout = null;
    target.L6MutualLayout = null;
    target.L7MutualLayout = null;
    target.L8MutualLayout = null;
    target.tuyaLayout = null;

    // Dropping the target reference releases the activity and marks this binding as already used.
    this.target = null;
  }
}
