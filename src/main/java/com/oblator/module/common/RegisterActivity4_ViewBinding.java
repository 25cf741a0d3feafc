/*
 * Binds the registration screen's toolbar, title, two password fields, their two show buttons and
 * the next button into fields of a RegisterActivity4 instance. It also routes taps on the next
 * button to the activity's nextVerification method. The constructor must run after the layout
 * holding these ids is inflated, because each required lookup throws when its id is missing.
 * unbind reverses the work and may run only once.
 */
package com.oblator.module.common;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class RegisterActivity4_ViewBinding<T extends RegisterActivity4> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.nextBtn so unbind can still detach the listener after it has cleared
   * the target's field.
   */
  private View nextBtnView;

  public RegisterActivity4_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.night_mode_toorbar, "field 'toolbar'", Toolbar.class);
    target.titileText = Utils.findRequiredViewAsType(source, R.id.night_mode_title_text, "field 'titileText'", TextView.class);
    target.passEdit = Utils.findRequiredViewAsType(source, R.id.rg_pass_edit, "field 'passEdit'", EditText.class);
    target.passAgainEdit = Utils.findRequiredViewAsType(source, R.id.rg_pass_confirm_edit, "field 'passAgainEdit'", EditText.class);
    target.passImg1 = Utils.findRequiredViewAsType(source, R.id.pass_show_img1, "field 'passImg1'", ImageButton.class);
    target.passImg2 = Utils.findRequiredViewAsType(source, R.id.pass_show_img2, "field 'passImg2'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'nextVerification'");
    target.nextBtn = Utils.castView(view, R.id.next_btn, "field 'nextBtn'", Button.class);
    nextBtnView = view;
    // The debouncing listener drops repeat taps that arrive before the first is handled, so a
    // double tap does not start nextVerification twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextVerification();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.titileText = null;
    target.passEdit = null;
    target.passAgainEdit = null;
    target.passImg1 = null;
    target.passImg2 = null;
    target.nextBtn = null;

    nextBtnView.setOnClickListener(null);
    nextBtnView = null;

    this.target = null;
  }
}
