/*
 * Binds and releases the views of the temporary-password screen for a LockAddTempPwdActivity. The
 * constructor looks up nine required views in the source view by resource id and assigns them to
 * the activity's fields. unbind clears the same nine fields and drops the target reference. A
 * second unbind throws IllegalStateException, because target is null after the first call.
 */
package com.oblator.module.tuya;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class LockAddTempPwdActivity_ViewBinding<T extends LockAddTempPwdActivity> implements Unbinder {
  protected T target;

  public LockAddTempPwdActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view is not of the given class, and the quoted
    // string names the field in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.pwdLayout = Utils.findRequiredViewAsType(source, R.id.lock_temp_pwd_layout, "field 'pwdLayout'", LinearLayout.class);
    target.radomBtn = Utils.findRequiredViewAsType(source, R.id.lock_temp_radom_btn, "field 'radomBtn'", Button.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.lock_temp_name_layout, "field 'nameLayout'", LinearLayout.class);
    target.effectLayout = Utils.findRequiredViewAsType(source, R.id.lock_temp_effect_layout, "field 'effectLayout'", LinearLayout.class);
    target.failureLayout = Utils.findRequiredViewAsType(source, R.id.lock_temp_failure_layout, "field 'failureLayout'", LinearLayout.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.lock_temp_name_text, "field 'nameText'", TextView.class);
    target.startText = Utils.findRequiredViewAsType(source, R.id.lock_temp_start_time, "field 'startText'", TextView.class);
    target.endText = Utils.findRequiredViewAsType(source, R.id.lock_temp_end_time, "field 'endText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.pwdLayout = null;
    target.radomBtn = null;
    target.nameLayout = null;
    target.effectLayout = null;
    target.failureLayout = null;
    target.nameText = null;
    target.startText = null;
    target.endText = null;

    // Clearing target last is what makes a repeated unbind fail at the null check above.
    this.target = null;
  }
}
