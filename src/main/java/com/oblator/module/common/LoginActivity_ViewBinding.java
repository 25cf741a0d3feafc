/*
 * Copies views from a layout root into the fields of a LoginActivity and clears them again. The
 * constructor looks up each view by id and type through Utils.findRequiredViewAsType, and unbind
 * nulls the same fields and drops the target. unbind is meant to run once, after the constructor.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Every lookup here is required. If an id is absent from source, or the view is not of the given
   * class, ButterKnife's Utils throws an IllegalStateException whose message uses the quoted field
   * description, so the layout ids and these fields must stay in step.
   */
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.userNameEditText = Utils.findRequiredViewAsType(source, R.id.username, "field 'userNameEditText'", EditText.class);
    target.userPassEditText = Utils.findRequiredViewAsType(source, R.id.password, "field 'userPassEditText'", EditText.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'loginBtn'", Button.class);
    target.forgetBtn = Utils.findRequiredViewAsType(source, R.id.forgetPassWord, "field 'forgetBtn'", TextView.class);
    target.regCountBtn = Utils.findRequiredViewAsType(source, R.id.registerNewCount, "field 'regCountBtn'", TextView.class);
    target.more_up = Utils.findRequiredViewAsType(source, R.id.more_up, "field 'more_up'", ImageView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.login_back_btn, "field 'backBtn'", LinearLayout.class);
    target.keepPass = Utils.findRequiredViewAsType(source, R.id.keep_pass, "field 'keepPass'", CheckBox.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.user_name_layout, "field 'parent'", LinearLayout.class);
    target.facebookLayout = Utils.findRequiredViewAsType(source, R.id.face_book_layout, "field 'facebookLayout'", LinearLayout.class);
    target.textNumTitle = Utils.findRequiredViewAsType(source, R.id.text_num1, "field 'textNumTitle'", EditText.class);
    target.textArea = Utils.findRequiredViewAsType(source, R.id.text_area, "field 'textArea'", TextView.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.country_area, "field 'phoneLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userNameEditText = null;
    target.userPassEditText = null;
    target.loginBtn = null;
    target.forgetBtn = null;
    target.regCountBtn = null;
    target.more_up = null;
    target.backBtn = null;
    target.keepPass = null;
    target.parent = null;
    target.facebookLayout = null;
    target.textNumTitle = null;
    target.textArea = null;
    target.phoneLayout = null;

    // Clearing target is what makes the check above trip on a repeated call.
    this.target = null;
  }
}
