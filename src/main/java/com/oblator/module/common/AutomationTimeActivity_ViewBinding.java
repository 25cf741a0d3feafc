/*
 * Connects the activity's view fields to its layout: the constructor looks up each view by id in
 * source, checks its class and stores it on target, and unbind later clears those same fields. The
 * target reference is dropped at the end of unbind, so a binding can be cleared only once.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class AutomationTimeActivity_ViewBinding<T extends AutomationTimeActivity> implements Unbinder {
  protected T target;

  public AutomationTimeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws with a message naming the quoted field if the id is not found or the view
    // is of another class, so a layout change surfaces when the binding is built.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.allDayLayout = Utils.findRequiredViewAsType(source, R.id.all_day_layout, "field 'allDayLayout'", LinearLayout.class);
    target.customLayout = Utils.findRequiredViewAsType(source, R.id.custom_layout, "field 'customLayout'", LinearLayout.class);
    target.repeatLayout = Utils.findRequiredViewAsType(source, R.id.repeat_layout, "field 'repeatLayout'", LinearLayout.class);
    target.cusTimeText = Utils.findRequiredViewAsType(source, R.id.custom_right_text, "field 'cusTimeText'", TextView.class);
    target.repeatText = Utils.findRequiredViewAsType(source, R.id.repeat_right_text, "field 'repeatText'", TextView.class);
    target.allDayCheck = Utils.findRequiredViewAsType(source, R.id.all_day_check, "field 'allDayCheck'", ImageView.class);
    target.customCheck = Utils.findRequiredViewAsType(source, R.id.custom_check, "field 'customCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.allDayLayout = null;
    target.customLayout = null;
    target.repeatLayout = null;
    target.cusTimeText = null;
    target.repeatText = null;
    target.allDayCheck = null;
    target.customCheck = null;

    this.target = null;
  }
}
