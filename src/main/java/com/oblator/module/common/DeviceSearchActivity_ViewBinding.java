/*
 * Binds the views of the device search screen into a DeviceSearchActivity and releases them again.
 * For each device category there is a container layout and a count text. The screen also has a top
 * bar, a progress text and a radar view. The constructor fills the target's fields from the root
 * view, and unbind nulls them and forgets the target, so each binding can be cleared only once.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;
import com.oblator.utils.views.RadarView;

/**
 * Works for DeviceSearchActivity and any subclass, writing only fields that class declares.
 */
public class DeviceSearchActivity_ViewBinding<T extends DeviceSearchActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses the null value to reject a repeated call.
   */
  protected T target;

  /**
   * Each id must exist under source with the stated class, or ButterKnife throws with the quoted
   * field text in the message. That holds for all nine flag layouts (RelativeLayout) and nine
   * count texts (TextView).
   */
  public DeviceSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.lightLayout = Utils.findRequiredViewAsType(source, R.id.search_light_flag_layout, "field 'lightLayout'", RelativeLayout.class);
    target.socketLayout = Utils.findRequiredViewAsType(source, R.id.search_socket_flag_layout, "field 'socketLayout'", RelativeLayout.class);
    target.dimmerLayout = Utils.findRequiredViewAsType(source, R.id.search_dimmer_flag_layout, "field 'dimmerLayout'", RelativeLayout.class);
    target.curtainLayout = Utils.findRequiredViewAsType(source, R.id.search_curtain_flag_layout, "field 'curtainLayout'", RelativeLayout.class);
    target.pentouLayout = Utils.findRequiredViewAsType(source, R.id.search_pentou_flag_layout, "field 'pentouLayout'", RelativeLayout.class);
    target.irLayout = Utils.findRequiredViewAsType(source, R.id.search_ir_flag_layout, "field 'irLayout'", RelativeLayout.class);
    target.fengsanLayout = Utils.findRequiredViewAsType(source, R.id.search_fengsan_flag_layout, "field 'fengsanLayout'", RelativeLayout.class);
    target.fingerLayout = Utils.findRequiredViewAsType(source, R.id.search_finger_flag_layout, "field 'fingerLayout'", RelativeLayout.class);
    target.sceneLayout = Utils.findRequiredViewAsType(source, R.id.search_scene_flag_layout, "field 'sceneLayout'", RelativeLayout.class);
    target.lightNum = Utils.findRequiredViewAsType(source, R.id.search_light_num, "field 'lightNum'", TextView.class);
    target.socketNum = Utils.findRequiredViewAsType(source, R.id.search_socket_num, "field 'socketNum'", TextView.class);
    target.dimmerNum = Utils.findRequiredViewAsType(source, R.id.search_dimmer_num, "field 'dimmerNum'", TextView.class);
    target.curtainNum = Utils.findRequiredViewAsType(source, R.id.search_curtain_num, "field 'curtainNum'", TextView.class);
    target.pentouNum = Utils.findRequiredViewAsType(source, R.id.search_pentou_num, "field 'pentouNum'", TextView.class);
    target.irNum = Utils.findRequiredViewAsType(source, R.id.search_ir_num, "field 'irNum'", TextView.class);
    target.fengsanNum = Utils.findRequiredViewAsType(source, R.id.search_fengsan_num, "field 'fengsanNum'", TextView.class);
    target.fingerNum = Utils.findRequiredViewAsType(source, R.id.search_finger_num, "field 'fingerNum'", TextView.class);
    target.sceneNum = Utils.findRequiredViewAsType(source, R.id.search_scene_num, "field 'sceneNum'", TextView.class);
    // The search_count id feeds the field named progressText, so the names of id and field differ
    // here.
    target.progressText = Utils.findRequiredViewAsType(source, R.id.search_count, "field 'progressText'", TextView.class);
    // RadarView is this app's own view class, so the layout must use that class at radar_view.
    target.radarView = Utils.findRequiredViewAsType(source, R.id.radar_view, "field 'radarView'", RadarView.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the null check and the clearing on one reference.
    T target = this.target;
    // A second unbind throws rather than touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.lightLayout = null;
    target.socketLayout = null;
    target.dimmerLayout = null;
    target.curtainLayout = null;
    target.pentouLayout = null;
    target.irLayout = null;
    target.fengsanLayout = null;
    target.fingerLayout = null;
    target.sceneLayout = null;
    target.lightNum = null;
    target.socketNum = null;
    target.dimmerNum = null;
    target.curtainNum = null;
    target.pentouNum = null;
    target.irNum = null;
    target.fengsanNum = null;
    target.fingerNum = null;
    target.sceneNum = null;
    target.progressText = null;
    target.radarView = null;

    // Dropped only after all fields are nulled, so any later unbind call hits the check above.
    this.target = null;
  }
}
