/*
 * Connects NewInputVerCodeActivity's view fields to an inflated layout and later disconnects them.
 * The constructor keeps the target and fills six fields by id from the source view, each through a
 * required lookup cast to the field's type. unbind nulls those same six fields and then the
 * target.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;
import com.oblator.utils.views.MyVercodeInputLayout;

public class NewInputVerCodeActivity_ViewBinding<T extends NewInputVerCodeActivity> implements Unbinder {
  protected T target;

  public NewInputVerCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
    target.typeNameText = Utils.findRequiredViewAsType(source, R.id.type_name_text, "field 'typeNameText'", TextView.class);
    target.codeInputLayout = Utils.findRequiredViewAsType(source, R.id.vercode_layout, "field 'codeInputLayout'", MyVercodeInputLayout.class);
    target.verCodeSendText = Utils.findRequiredViewAsType(source, R.id.ver_code_send_text, "field 'verCodeSendText'", TextView.class);
    target.reSendBtn = Utils.findRequiredViewAsType(source, R.id.re_send_btn, "field 'reSendBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.errorText = null;
    target.typeNameText = null;
    target.codeInputLayout = null;
    target.verCodeSendText = null;
    target.reSendBtn = null;

    this.target = null;
  }
}
