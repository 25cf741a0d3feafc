/*
 * Binds the four views of LoginGuideActivity's guide layout into its fields by id and type, and
 * clears them in unbind. A missing id or a wrong view class makes the constructor throw an
 * IllegalStateException naming the field.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class LoginGuideActivity_ViewBinding<T extends LoginGuideActivity> implements Unbinder {
  protected T target;

  public LoginGuideActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottomView'", LinearLayout.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", Button.class);
    target.signBtn = Utils.findRequiredViewAsType(source, R.id.sign_btn, "field 'signBtn'", Button.class);
    target.expBtn = Utils.findRequiredViewAsType(source, R.id.exp_btn, "field 'expBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once; a second call throws because target was cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bottomView = null;
    target.loginBtn = null;
    target.signBtn = null;
    target.expBtn = null;

    this.target = null;
  }
}
