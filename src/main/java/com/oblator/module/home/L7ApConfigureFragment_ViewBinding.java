/*
 * Fills the @BindView fields of an L7ApConfigureFragment from its inflated layout. The constructor
 * finds each id in the source view and casts it to the field's type, and unbind sets the fields
 * back to null. No click listeners are attached here; the fragment sets its own in onLazyLoad,
 * which reads these fields, so binding has to happen first.
 */
package com.oblator.module.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

public class L7ApConfigureFragment_ViewBinding<T extends L7ApConfigureFragment> implements Unbinder {
  protected T target;

  public L7ApConfigureFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class throws here, with the quoted field name in the
    // message, so the layout must contain all thirteen ids.
    target.stepTitle = Utils.findRequiredViewAsType(source, R.id.config_step_title, "field 'stepTitle'", TextView.class);
    target.remindeText = Utils.findRequiredViewAsType(source, R.id.config_text, "field 'remindeText'", TextView.class);
    target.contentImg = Utils.findRequiredViewAsType(source, R.id.config_content_img, "field 'contentImg'", ImageView.class);
    target.ssidLayout = Utils.findRequiredViewAsType(source, R.id.config_wifi_input_layout, "field 'ssidLayout'", RelativeLayout.class);
    target.wifiEdit = Utils.findRequiredViewAsType(source, R.id.config_wifi_ssid, "field 'wifiEdit'", EditText.class);
    target.showWifiListImg = Utils.findRequiredViewAsType(source, R.id.config_show_wifi_list, "field 'showWifiListImg'", RelativeLayout.class);
    target.pwdLayout = Utils.findRequiredViewAsType(source, R.id.config_pwd_input_layout, "field 'pwdLayout'", RelativeLayout.class);
    target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.config_pwd, "field 'pwdEdit'", EditText.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.configure_back, "field 'backBtn'", ImageView.class);
    target.stepBtn1 = Utils.findRequiredViewAsType(source, R.id.configure_step1, "field 'stepBtn1'", ImageView.class);
    target.stepBtn2 = Utils.findRequiredViewAsType(source, R.id.configure_step2, "field 'stepBtn2'", ImageView.class);
    target.configureOkBtn = Utils.findRequiredViewAsType(source, R.id.configure_ok_go, "field 'configureOkBtn'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootLayout'", QMUILinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated call throw IllegalStateException, even though the
    // clearing below works through the local copy.
    this.target = null;

    target.stepTitle = null;
    target.remindeText = null;
    target.contentImg = null;
    target.ssidLayout = null;
    target.wifiEdit = null;
    target.showWifiListImg = null;
    target.pwdLayout = null;
    target.pwdEdit = null;
    target.backBtn = null;
    target.stepBtn1 = null;
    target.stepBtn2 = null;
    target.configureOkBtn = null;
    target.rootLayout = null;
  }
}
