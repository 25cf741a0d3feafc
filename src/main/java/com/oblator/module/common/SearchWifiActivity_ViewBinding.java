/*
 * Looks up the Wi-Fi search screen's views by id and stores them in the matching fields of a
 * SearchWifiActivity, then sends taps on the next button to its nextStep method. The constructor
 * fills the fields in the order shown. Each required lookup throws if its id is absent or its view
 * has another type, so a layout missing an id stops binding part way through. unbind clears every
 * field it set, plus the next button's listener, and must be called at most once per binding.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;
import com.oblator.utils.views.TagGroup;

public class SearchWifiActivity_ViewBinding<T extends SearchWifiActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the next button separately from target.nextBtn because unbind nulls the target's field
   * before it removes the click listener.
   */
  private View nextBtnView;

  public SearchWifiActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.wifiSSIDText = Utils.findRequiredViewAsType(source, R.id.search_wifi_ssid, "field 'wifiSSIDText'", EditText.class);
    target.wifiPwdEdit = Utils.findRequiredViewAsType(source, R.id.search_wifi_pwd, "field 'wifiPwdEdit'", EditText.class);
    target.apConfigureBtn = Utils.findRequiredViewAsType(source, R.id.ap_confiture, "field 'apConfigureBtn'", TextView.class);
    target.wifiListLayout = Utils.findRequiredViewAsType(source, R.id.wifi_list_layout, "field 'wifiListLayout'", TagGroup.class);
    target.wifiHistoryTitle = Utils.findRequiredViewAsType(source, R.id.wifi_list_title, "field 'wifiHistoryTitle'", TextView.class);
    target.l8SearchTip = Utils.findRequiredViewAsType(source, R.id.search_l8_tip, "field 'l8SearchTip'", TextView.class);
    // The next button needs both a field and a click handler, so it is found as a plain View first
    // and cast afterwards; the description string names both uses for the error text.
    view = Utils.findRequiredView(source, R.id.search_next_btn, "field 'nextBtn' and method 'nextStep'");
    target.nextBtn = Utils.castView(view, R.id.search_next_btn, "field 'nextBtn'", Button.class);
    nextBtnView = view;
    // Quick repeated taps are collapsed by the debouncing listener, so nextStep runs once per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextStep();
      }
    });
    target.supportWifiText = Utils.findRequiredViewAsType(source, R.id.support_wifi, "field 'supportWifiText'", TextView.class);
    target.notSupportWifiText = Utils.findRequiredViewAsType(source, R.id.not_support_wifi, "field 'notSupportWifiText'", TextView.class);
    target.l6RadioGroup = Utils.findRequiredViewAsType(source, R.id.l6_config_type_layout, "field 'l6RadioGroup'", RadioGroup.class);
    target.l6Radio1 = Utils.findRequiredViewAsType(source, R.id.l6_radio_way1, "field 'l6Radio1'", RadioButton.class);
    target.l6Radio2 = Utils.findRequiredViewAsType(source, R.id.l6_radio_way2, "field 'l6Radio2'", RadioButton.class);
    target.l6Radio3 = Utils.findRequiredViewAsType(source, R.id.l6_radio_way3, "field 'l6Radio3'", RadioButton.class);
    target.l6Tip = Utils.findRequiredViewAsType(source, R.id.l6_config_tip, "field 'l6Tip'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind this.target is null, so a repeat call fails here instead of touching
    // fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.wifiSSIDText = null;
    target.wifiPwdEdit = null;
    target.apConfigureBtn = null;
    target.wifiListLayout = null;
    target.wifiHistoryTitle = null;
    target.l8SearchTip = null;
    target.nextBtn = null;
    target.supportWifiText = null;
    target.notSupportWifiText = null;
    target.l6RadioGroup = null;
    target.l6Radio1 = null;
    target.l6Radio2 = null;
    target.l6Radio3 = null;
    target.l6Tip = null;

    // Removing the listener drops the anonymous class's reference to target, which would otherwise
    // keep the activity reachable from the view.
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;

    this.target = null;
  }
}
