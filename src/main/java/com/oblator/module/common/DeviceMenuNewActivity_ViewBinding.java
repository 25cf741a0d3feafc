/*
 * Binds the views of the device menu screen into the fields of a DeviceMenuNewActivity and clears
 * them again. The constructor looks up each view by its resource id inside the given root view and
 * stores it in the matching field of the target. unbind nulls every one of those fields and then
 * drops the target, so a binding can be cleared only once.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;
import com.robinhood.ticker.TickerView;

/**
 * The type parameter lets the same binding serve DeviceMenuNewActivity or any subclass of it,
 * since only fields declared on that class are written.
 */
public class DeviceMenuNewActivity_ViewBinding<T extends DeviceMenuNewActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; null afterwards, which is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Every lookup here is a required one: the layout inflated under source must contain each id
   * with a view of the stated class. Otherwise ButterKnife throws, and the quoted field text names
   * the field in the message.
   */
  public DeviceMenuNewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The casts are checked, so the layout must declare these ids as exactly these view types or
    // their subclasses; lockFlagImg and the other flag fields are LinearLayouts, not ImageViews.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.devicePowerText = Utils.findRequiredViewAsType(source, R.id.device_power, "field 'devicePowerText'", TickerView.class);
    target.deviceTmpText = Utils.findRequiredViewAsType(source, R.id.device_temper, "field 'deviceTmpText'", TextView.class);
    target.onLineImg = Utils.findRequiredViewAsType(source, R.id.device_online_src, "field 'onLineImg'", ImageView.class);
    target.deviceOnlineText = Utils.findRequiredViewAsType(source, R.id.device_online_text, "field 'deviceOnlineText'", TextView.class);
    target.lockFlagImg = Utils.findRequiredViewAsType(source, R.id.menu_lock_flag, "field 'lockFlagImg'", LinearLayout.class);
    target.timerFlagImg = Utils.findRequiredViewAsType(source, R.id.menu_timer_flag, "field 'timerFlagImg'", LinearLayout.class);
    target.nightFlagImg = Utils.findRequiredViewAsType(source, R.id.menu_night_flag, "field 'nightFlagImg'", LinearLayout.class);
    target.greenFlagImg = Utils.findRequiredViewAsType(source, R.id.menu_green_flag, "field 'greenFlagImg'", LinearLayout.class);
    target.noticeFlag = Utils.findRequiredViewAsType(source, R.id.menu_notice_flag, "field 'noticeFlag'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.device_content_layout, "field 'contentLayout'", FrameLayout.class);
    target.noPushText = Utils.findRequiredViewAsType(source, R.id.no_push_text, "field 'noPushText'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    // These three lookups take no type, so the fields receive a plain View and any widget class at
    // these ids is accepted.
    target.topDivide = Utils.findRequiredView(source, R.id.topbar_bottom_divide, "field 'topDivide'");
    target.bottomDivide = Utils.findRequiredView(source, R.id.bottom_devide, "field 'bottomDivide'");
    target.powerLine = Utils.findRequiredView(source, R.id.power_line, "field 'powerLine'");
    target.timerLayout = Utils.findRequiredViewAsType(source, R.id.timer_layout, "field 'timerLayout'", LinearLayout.class);
    target.delayLayout = Utils.findRequiredViewAsType(source, R.id.delay_layout, "field 'delayLayout'", LinearLayout.class);
    target.greenLayout = Utils.findRequiredViewAsType(source, R.id.green_layout, "field 'greenLayout'", LinearLayout.class);
    target.elecLayout = Utils.findRequiredViewAsType(source, R.id.elec_layout, "field 'elecLayout'", LinearLayout.class);
    target.timerIcon = Utils.findRequiredViewAsType(source, R.id.timer_icon, "field 'timerIcon'", ImageView.class);
    target.delayIcon = Utils.findRequiredViewAsType(source, R.id.delay_icon, "field 'delayIcon'", ImageView.class);
    target.greenIcon = Utils.findRequiredViewAsType(source, R.id.green_icon, "field 'greenIcon'", ImageView.class);
    target.elecIcon = Utils.findRequiredViewAsType(source, R.id.elec_icon, "field 'elecIcon'", ImageView.class);
    target.timerTxt = Utils.findRequiredViewAsType(source, R.id.timer_txt, "field 'timerTxt'", TextView.class);
    target.delayTxt = Utils.findRequiredViewAsType(source, R.id.delay_txt, "field 'delayTxt'", TextView.class);
    target.greenTxt = Utils.findRequiredViewAsType(source, R.id.green_txt, "field 'greenTxt'", TextView.class);
    target.elecTxt = Utils.findRequiredViewAsType(source, R.id.elec_txt, "field 'elecTxt'", TextView.class);
    target.offlineLayout = Utils.findRequiredViewAsType(source, R.id.offline_layout, "field 'offlineLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the null check and the field clearing all act on the same reference.
    T target = this.target;
    // Calling unbind twice fails here instead of silently writing nulls into an activity that was
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.devicePowerText = null;
    target.deviceTmpText = null;
    target.onLineImg = null;
    target.deviceOnlineText = null;
    target.lockFlagImg = null;
    target.timerFlagImg = null;
    target.nightFlagImg = null;
    target.greenFlagImg = null;
    target.noticeFlag = null;
    target.contentLayout = null;
    target.noPushText = null;
    target.rootView = null;
    target.topDivide = null;
    target.bottomDivide = null;
    target.powerLine = null;
    target.timerLayout = null;
    target.delayLayout = null;
    target.greenLayout = null;
    target.elecLayout = null;
    target.timerIcon = null;
    target.delayIcon = null;
    target.greenIcon = null;
    target.elecIcon = null;
    target.timerTxt = null;
    target.delayTxt = null;
    target.greenTxt = null;
    target.elecTxt = null;
    target.offlineLayout = null;

    // Cleared last, after the fields, so a second call reaches the check above and throws.
    this.target = null;
  }
}
