/*
 * Binds the nine views of the server-change screen from an inflated layout into the activity's
 * fields, and clears them again on unbind. The constructor looks up each view by id, and
 * findRequiredViewAsType fails if a view is absent or of the wrong type, naming the quoted field
 * in its message. unbind drops the reference to the activity before nulling the fields.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class ChangeL8ServerActivity_ViewBinding<T extends ChangeL8ServerActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup writes straight into a field of target, so those fields must be non-private and
   * declared with these view types.
   */
  public ChangeL8ServerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.ipLayout = Utils.findRequiredViewAsType(source, R.id.ip_layout, "field 'ipLayout'", LinearLayout.class);
    target.ipText = Utils.findRequiredViewAsType(source, R.id.ip_text, "field 'ipText'", TextView.class);
    target.portLayout = Utils.findRequiredViewAsType(source, R.id.port_layout, "field 'portLayout'", LinearLayout.class);
    target.portText = Utils.findRequiredViewAsType(source, R.id.port_text, "field 'portText'", TextView.class);
    target.userNameLayout = Utils.findRequiredViewAsType(source, R.id.user_name_layout, "field 'userNameLayout'", LinearLayout.class);
    target.userNameText = Utils.findRequiredViewAsType(source, R.id.user_name_text, "field 'userNameText'", TextView.class);
    target.userPassLayout = Utils.findRequiredViewAsType(source, R.id.user_pass_layout, "field 'userPassLayout'", LinearLayout.class);
    target.userPassText = Utils.findRequiredViewAsType(source, R.id.user_pass_text, "field 'userPassText'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Because this.target is cleared on the first unbind, any later call finds null here and
    // throws instead of clearing a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.ipLayout = null;
    target.ipText = null;
    target.portLayout = null;
    target.portText = null;
    target.userNameLayout = null;
    target.userNameText = null;
    target.userPassLayout = null;
    target.userPassText = null;
  }
}
