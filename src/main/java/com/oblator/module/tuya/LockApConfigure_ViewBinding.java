/*
 * Butter Knife binding for LockApConfigure: the constructor assigns the top bar, the next button
 * and the Wi-Fi text from the given view by id, and unbind sets all three to null and drops the
 * target.
 */
package com.oblator.module.tuya;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class LockApConfigure_ViewBinding<T extends LockApConfigure> implements Unbinder {
  protected T target;

  public LockApConfigure_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type fails here, and the field name appears in the
    // message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'nextBtn'", Button.class);
    target.turnWifiText = Utils.findRequiredViewAsType(source, R.id.turn_to_wifi, "field 'turnWifiText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.nextBtn = null;
    target.turnWifiText = null;

    this.target = null;
  }
}
