/*
 * Binds sixteen views of a sign-up screen into fields of the given activity, and clears them again
 * later. The constructor looks up each view by id inside the given root view and stores it,
 * already cast, in the matching field. unbind nulls the same fields and then drops the target. The
 * constructor needs a root view that already holds all these ids, and unbind can run only once per
 * binding.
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

public class NewSignUpActivity_ViewBinding<T extends NewSignUpActivity> implements Unbinder {
    /**
     * Holds the bound activity until unbind runs; null after that marks the binding as already
     * cleared.
     */
    protected T target;

    public NewSignUpActivity_ViewBinding(T target, View view) {
        this.target = target;
        // Each lookup is required: Butter Knife throws if the id is missing from the view tree or
        // the view is not of the stated class, and it puts the quoted field name in that error
        // message.
        target.mTopBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
        target.pwdLayout = Utils.findRequiredViewAsType(view, R.id.pwd_edit, "field 'pwdLayout'", MyEditLayout.class);
        target.accountLayout = Utils.findRequiredViewAsType(view, R.id.account_text, "field 'accountLayout'", MyEditLayout.class);
        // The next button is bound as a plain LinearLayout, so the layout must use that container
        // class for this id, not a Button.
        target.nextBtn = Utils.findRequiredViewAsType(view, R.id.next_btn, "field 'nextBtn'", LinearLayout.class);
        target.nextProgress = Utils.findRequiredViewAsType(view, R.id.next_progress, "field 'nextProgress'", ProgressBar.class);
        target.areaText = Utils.findRequiredViewAsType(view, R.id.area, "field 'areaText'", TextView.class);
        target.bottomText = Utils.findRequiredViewAsType(view, R.id.bottom_tip, "field 'bottomText'", TextView.class);
        target.errorText = Utils.findRequiredViewAsType(view, R.id.error_text, "field 'errorText'", TextView.class);
        target.loginPrivacyLayout = Utils.findRequiredViewAsType(view, R.id.login_user_privacy_layout, "field 'loginPrivacyLayout'", LinearLayout.class);
        target.signPrivacyLayout = Utils.findRequiredViewAsType(view, R.id.sign_user_privacy_layout, "field 'signPrivacyLayout'", LinearLayout.class);
        target.signAgreeText = Utils.findRequiredViewAsType(view, R.id.sign_privacy_text, "field 'signAgreeText'", TextView.class);
        target.agreeBtn = Utils.findRequiredViewAsType(view, R.id.sign_agree_check, "field 'agreeBtn'", CheckBox.class);
        target.loginAgreeText = Utils.findRequiredViewAsType(view, R.id.privacy_text, "field 'loginAgreeText'", TextView.class);
        target.typeNameText = Utils.findRequiredViewAsType(view, R.id.type_name_text, "field 'typeNameText'", TextView.class);
        target.forgetPwdText = Utils.findRequiredViewAsType(view, R.id.forget_pwd_text, "field 'forgetPwdText'", TextView.class);
        target.nextText = Utils.findRequiredViewAsType(view, R.id.next_text, "field 'nextText'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // Reads the target into a local first, so the null check and every clear below act on the
        // same reference.
        T t = this.target;
        if (t == null) {
            // A second call to unbind ends here, because the last step below sets the target to
            // null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.mTopBar = null;
        t.pwdLayout = null;
        t.accountLayout = null;
        t.nextBtn = null;
        t.nextProgress = null;
        t.areaText = null;
        t.bottomText = null;
        t.errorText = null;
        t.loginPrivacyLayout = null;
        t.signPrivacyLayout = null;
        t.signAgreeText = null;
        t.agreeBtn = null;
        t.loginAgreeText = null;
        t.typeNameText = null;
        t.forgetPwdText = null;
        t.nextText = null;
        // Clearing the target last keeps the check above valid for any later call.
        this.target = null;
    }
}
