/*
 * Looks up nine views by id in a source view and stores them in fields of the target activity.
 * unbind sets those fields to null again, and calling it a second time throws.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyEditLayout;
import com.oblator.utils.views.MyTopBar;

public class NewChangePwdActivity_ViewBinding<T extends NewChangePwdActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws as soon as an id is missing or its view has the wrong type, so the layout
   * must already be attached to source.
   */
  public NewChangePwdActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    // Three fields hold MyEditLayout instances, one for each edit layout id, so their views in the
    // layout must be of that class.
    target.pwdLayout = Utils.findRequiredViewAsType(source, R.id.old_pwd_edit_layout, "field 'pwdLayout'", MyEditLayout.class);
    target.passLayout1 = Utils.findRequiredViewAsType(source, R.id.new_pwd_edit_layout, "field 'passLayout1'", MyEditLayout.class);
    target.passLayout2 = Utils.findRequiredViewAsType(source, R.id.new_pwd_confirm_layout, "field 'passLayout2'", MyEditLayout.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'nextBtn'", LinearLayout.class);
    // The progress bar and the nextBtn container are separate views found by their own ids.
    target.nextProgress = Utils.findRequiredViewAsType(source, R.id.next_progress, "field 'nextProgress'", ProgressBar.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
    target.typeNameText = Utils.findRequiredViewAsType(source, R.id.type_name_text, "field 'typeNameText'", TextView.class);
    target.nextText = Utils.findRequiredViewAsType(source, R.id.next_text, "field 'nextText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.pwdLayout = null;
    target.passLayout1 = null;
    target.passLayout2 = null;
    target.nextBtn = null;
    target.nextProgress = null;
    target.errorText = null;
    target.typeNameText = null;
    target.nextText = null;

    // Clearing the target after the fields makes any later unbind call fail with the exception
    // above.
    this.target = null;
  }
}
