/*
 * ButterKnife binder for RegisterActivity3. The constructor finds each annotated view in source,
 * stores it in the activity's fields, and wires the resend and next views to reSendCode and
 * nextVerification. unbind clears the same fields and click listeners.
 */
package com.oblator.module.common;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.CodeInputView;

public class RegisterActivity3_ViewBinding<T extends RegisterActivity3> implements Unbinder {
  protected T target;

  private View resendView;

  private View nextView;

  /**
   * findRequiredViewAsType and castView throw if an id is missing from the layout or has another
   * type, and the message names the field. A layout mismatch therefore fails when the binder is
   * created, not on first use.
   */
  public RegisterActivity3_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.night_mode_toorbar, "field 'toolbar'", Toolbar.class);
    target.titileText = Utils.findRequiredViewAsType(source, R.id.night_mode_title_text, "field 'titileText'", TextView.class);
    target.accountText = Utils.findRequiredViewAsType(source, R.id.rg_account_number, "field 'accountText'", TextView.class);
    target.verCodeView = Utils.findRequiredViewAsType(source, R.id.rg_ver_code, "field 'verCodeView'", CodeInputView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.rg_time_count_text, "field 'timeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rg_re_send_btn, "field 'resendBtn' and method 'reSendCode'");
    target.resendBtn = Utils.castView(view, R.id.rg_re_send_btn, "field 'resendBtn'", TextView.class);
    resendView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // fast double tap does not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reSendCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.rg_next, "field 'nextBtn' and method 'nextVerification'");
    target.nextBtn = Utils.castView(view, R.id.rg_next, "field 'nextBtn'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextVerification();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because target is cleared at the end of the first. Afterwards
    // RegisterActivity3's timeText is null, which its countdown methods check for.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.titileText = null;
    target.accountText = null;
    target.verCodeView = null;
    target.timeText = null;
    target.resendBtn = null;
    target.nextBtn = null;

    resendView.setOnClickListener(null);
    resendView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
