/*
 * Binds a list item's views to the fields of a DeviceNewListAdapter.ItemViewHolder and later
 * releases them. The constructor looks up each view by id inside the inflated item view and stores
 * it in the matching holder field. unbind nulls the same fields. The calls must run in order:
 * construct once, then unbind once, because a second unbind throws.
 */
package com.oblator.adater;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.module.common.MySeekBar;
import com.oblator.swit.oblator.R;
import com.oblator.utils.views.CustomSeekBar;
import com.oblator.utils.views.DownloadLoadingView;
import com.oblator.utils.views.RollTextView;

public class DeviceNewListAdapter$ItemViewHolder_ViewBinding<T extends DeviceNewListAdapter.ItemViewHolder> implements Unbinder
{
  /**
   * The holder being filled. unbind sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  public DeviceNewListAdapter$ItemViewHolder_ViewBinding(T target, View source)
  {
    this.target = target;

    // Each lookup searches the view tree under source for the id and throws if it is missing, with
    // the quoted text naming the field in the error. The AsType variant also casts, so a layout
    // whose view at that id has another class fails here rather than later.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.new_item_root_view, "field 'rootView'", RelativeLayout.class);
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.device_item1_layout, "field 'layout1'", RelativeLayout.class);
    target.layout2 = Utils.findRequiredViewAsType(source, R.id.device_item2_layout, "field 'layout2'", RelativeLayout.class);
    target.layout3 = Utils.findRequiredViewAsType(source, R.id.device_item3_layout, "field 'layout3'", RelativeLayout.class);
    target.dimmerLayout = Utils.findRequiredViewAsType(source, R.id.device_dimmer_layout, "field 'dimmerLayout'", RelativeLayout.class);
    target.curtainLayout = Utils.findRequiredViewAsType(source, R.id.device_curtain_layout, "field 'curtainLayout'", RelativeLayout.class);
    target.light1 = Utils.findRequiredViewAsType(source, R.id.device_item1, "field 'light1'", ImageView.class);
    target.light2 = Utils.findRequiredViewAsType(source, R.id.device_item2, "field 'light2'", ImageView.class);
    target.light3 = Utils.findRequiredViewAsType(source, R.id.device_item3, "field 'light3'", ImageView.class);
    // The two seek bars use different custom classes, so the layout must declare
    // device_dimmer_seekbar as a CustomSeekBar and device_newcurtain_seekbar as a MySeekBar.
    target.dimmerSeek = Utils.findRequiredViewAsType(source, R.id.device_dimmer_seekbar, "field 'dimmerSeek'", CustomSeekBar.class);
    target.curtainSeek = Utils.findRequiredViewAsType(source, R.id.device_newcurtain_seekbar, "field 'curtainSeek'", MySeekBar.class);
    target.dimmerName = Utils.findRequiredViewAsType(source, R.id.dimmer_name, "field 'dimmerName'", RollTextView.class);
    target.curtainName = Utils.findRequiredViewAsType(source, R.id.curtain_name, "field 'curtainName'", RollTextView.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.device_name1, "field 'text1'", RollTextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.device_name2, "field 'text2'", RollTextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.device_name3, "field 'text3'", RollTextView.class);
    target.irText = Utils.findRequiredViewAsType(source, R.id.device_ir_value_text, "field 'irText'", TextView.class);
    target.irLayout = Utils.findRequiredViewAsType(source, R.id.device_ir_layout, "field 'irLayout'", RelativeLayout.class);
    target.irName = Utils.findRequiredViewAsType(source, R.id.ir_name, "field 'irName'", RollTextView.class);
    target.irView = Utils.findRequiredViewAsType(source, R.id.ir_item, "field 'irView'", ImageView.class);
    target.loadingView1 = Utils.findRequiredViewAsType(source, R.id.loading1, "field 'loadingView1'", DownloadLoadingView.class);
    target.loadingView2 = Utils.findRequiredViewAsType(source, R.id.loading2, "field 'loadingView2'", DownloadLoadingView.class);
    target.loadingView3 = Utils.findRequiredViewAsType(source, R.id.loading3, "field 'loadingView3'", DownloadLoadingView.class);
    target.dragBtn = Utils.findRequiredViewAsType(source, R.id.drag_btn, "field 'dragBtn'", ImageView.class);
    target.solarText = Utils.findRequiredViewAsType(source, R.id.solar_name, "field 'solarText'", TextView.class);
    target.solarImg = Utils.findRequiredViewAsType(source, R.id.solar_img, "field 'solarImg'", ImageView.class);
    target.solarTmp = Utils.findRequiredViewAsType(source, R.id.solar_temp, "field 'solarTmp'", TextView.class);
    target.solarVo = Utils.findRequiredViewAsType(source, R.id.solar_vo, "field 'solarVo'", TextView.class);
    target.solarLayout = Utils.findRequiredViewAsType(source, R.id.device_solar_layout, "field 'solarLayout'", RelativeLayout.class);
    // moreImg is bound as a LinearLayout, so the view at more_img must be one.
    target.moreImg = Utils.findRequiredViewAsType(source, R.id.more_img, "field 'moreImg'", LinearLayout.class);
    // These five use the untyped lookup, so any view class is accepted at these ids; only a
    // missing view makes them throw.
    target.dot1 = Utils.findRequiredView(source, R.id.online_dot_1, "field 'dot1'");
    target.dot2 = Utils.findRequiredView(source, R.id.online_dot_2, "field 'dot2'");
    target.dot3 = Utils.findRequiredView(source, R.id.online_dot_3, "field 'dot3'");
    target.divide1 = Utils.findRequiredView(source, R.id.device_item_divide1, "field 'divide1'");
    target.divide2 = Utils.findRequiredView(source, R.id.device_item_divide2, "field 'divide2'");
    target.camSettingImg = Utils.findRequiredViewAsType(source, R.id.cam_set, "field 'camSettingImg'", ImageView.class);
    target.lockImg = Utils.findRequiredViewAsType(source, R.id.outside_lock_img, "field 'lockImg'", ImageView.class);
  }

  @Override
  public void unbind()
  {
    // Read into a local so the null check and every clearing step below act on the same reference.
    T target = this.target;
    // Bindings can be released only once. A second call lands here because the last step of the
    // first call cleared the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping each reference stops the holder from keeping the views reachable. This list must
    // match the constructor's, since any field left out keeps its view alive.
    target.contentLayout = null;
    target.rootView = null;
    target.layout1 = null;
    target.layout2 = null;
    target.layout3 = null;
    target.dimmerLayout = null;
    target.curtainLayout = null;
    target.light1 = null;
    target.light2 = null;
    target.light3 = null;
    target.dimmerSeek = null;
    target.curtainSeek = null;
    target.dimmerName = null;
    target.curtainName = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.irText = null;
    target.irLayout = null;
    target.irName = null;
    target.irView = null;
    target.loadingView1 = null;
    target.loadingView2 = null;
    target.loadingView3 = null;
    target.dragBtn = null;
    target.solarText = null;
    target.solarImg = null;
    target.solarTmp = null;
    target.solarVo = null;
    target.solarLayout = null;
    target.moreImg = null;
    target.dot1 = null;
    target.dot2 = null;
    target.dot3 = null;
    target.divide1 = null;
    target.divide2 = null;
    target.camSettingImg = null;
    target.lockImg = null;

    // Cleared last, so a later unbind call fails at the check above.
    this.target = null;
  }
}
