/*
 * Connects the views of a login screen's layout to the matching fields of a NewLoginActivity and
 * later clears them again. The constructor finds each view by its id inside the given root view
 * and stores it in the target field of the same role. unbind reverses every assignment. The pair
 * must be called in order: one construction, then at most one unbind.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyEditLayout;
import com.oblator.utils.views.MyTopBar;

public class NewLoginActivity_ViewBinding<T extends NewLoginActivity> implements Unbinder {
  /**
   * The activity whose fields were filled; set to null by unbind, which is how a second unbind
   * call is detected.
   */
  protected T target;

  /**
   * Each ButterKnife lookup throws if the id is missing under source or the view is not of the
   * given class, so a layout without any one of these sixteen ids fails here, before the activity
   * uses the fields. The quoted field name only appears in that error message.
   */
  public NewLoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.pwdLayout = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'pwdLayout'", MyEditLayout.class);
    target.accountLayout = Utils.findRequiredViewAsType(source, R.id.account_text, "field 'accountLayout'", MyEditLayout.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'nextBtn'", LinearLayout.class);
    target.nextProgress = Utils.findRequiredViewAsType(source, R.id.next_progress, "field 'nextProgress'", ProgressBar.class);
    target.areaText = Utils.findRequiredViewAsType(source, R.id.area, "field 'areaText'", TextView.class);
    target.bottomText = Utils.findRequiredViewAsType(source, R.id.bottom_tip, "field 'bottomText'", TextView.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
    target.loginPrivacyLayout = Utils.findRequiredViewAsType(source, R.id.login_user_privacy_layout, "field 'loginPrivacyLayout'", LinearLayout.class);
    target.signPrivacyLayout = Utils.findRequiredViewAsType(source, R.id.sign_user_privacy_layout, "field 'signPrivacyLayout'", LinearLayout.class);
    target.signAgreeText = Utils.findRequiredViewAsType(source, R.id.sign_privacy_text, "field 'signAgreeText'", TextView.class);
    target.agreeBtn = Utils.findRequiredViewAsType(source, R.id.sign_agree_check, "field 'agreeBtn'", CheckBox.class);
    target.loginAgreeText = Utils.findRequiredViewAsType(source, R.id.privacy_text, "field 'loginAgreeText'", TextView.class);
    target.typeNameText = Utils.findRequiredViewAsType(source, R.id.type_name_text, "field 'typeNameText'", TextView.class);
    target.forgetPwdText = Utils.findRequiredViewAsType(source, R.id.forget_pwd_text, "field 'forgetPwdText'", TextView.class);
    target.nextText = Utils.findRequiredViewAsType(source, R.id.next_text, "field 'nextText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the activity's references to the views so the view tree is not
    // kept alive through it.
    target.mTopBar = null;
    target.pwdLayout = null;
    target.accountLayout = null;
    target.nextBtn = null;
    target.nextProgress = null;
    target.areaText = null;
    target.bottomText = null;
    target.errorText = null;
    target.loginPrivacyLayout = null;
    target.signPrivacyLayout = null;
    target.signAgreeText = null;
    target.agreeBtn = null;
    target.loginAgreeText = null;
    target.typeNameText = null;
    target.forgetPwdText = null;
    target.nextText = null;

    // Cleared last, after the fields, so it also serves as the marker that this binding is spent.
    this.target = null;
  }
}
