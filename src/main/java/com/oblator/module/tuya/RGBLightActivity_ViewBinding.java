/*
 * Binds the light activity's top bar, content frame, mode tabs with their icons, offline notice
 * and device area to views found by id under the given root, and clears those fields again on
 * unbind. The constructor assigns every field before the activity uses it, and a missing id or a
 * view of the wrong class makes the lookup throw. unbind nulls each field it set and then drops
 * the target, so a second call throws.
 */
package com.oblator.module.tuya;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class RGBLightActivity_ViewBinding<T extends RGBLightActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; a null value is what unbind treats as
   * already cleared.
   */
  protected T target;

  @UiThread
  public RGBLightActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name only feeds the error text that the lookup throws when the id is absent
    // from source or the view has another class.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'frameLayout'", FrameLayout.class);
    // The four tab layouts and the four icons below come in matching pairs: control, color, scene
    // and music.
    target.controlLayout = Utils.findRequiredViewAsType(source, R.id.rgb_control_flag, "field 'controlLayout'", LinearLayout.class);
    target.colorLayout = Utils.findRequiredViewAsType(source, R.id.rgb_color_flag, "field 'colorLayout'", LinearLayout.class);
    target.sceneLayout = Utils.findRequiredViewAsType(source, R.id.rgb_scene_flag, "field 'sceneLayout'", LinearLayout.class);
    target.musicLayout = Utils.findRequiredViewAsType(source, R.id.rgb_music_flag, "field 'musicLayout'", LinearLayout.class);
    target.controlImg = Utils.findRequiredViewAsType(source, R.id.rgb_control_img, "field 'controlImg'", ImageView.class);
    target.colorImg = Utils.findRequiredViewAsType(source, R.id.rgb_color_img, "field 'colorImg'", ImageView.class);
    target.sceneImg = Utils.findRequiredViewAsType(source, R.id.rgb_scene_img, "field 'sceneImg'", ImageView.class);
    target.musicImg = Utils.findRequiredViewAsType(source, R.id.rgb_music_img, "field 'musicImg'", ImageView.class);
    target.offlineLayout = Utils.findRequiredViewAsType(source, R.id.offline_layout, "field 'offlineLayout'", LinearLayout.class);
    target.offlineText = Utils.findRequiredViewAsType(source, R.id.offline_text, "field 'offlineText'", TextView.class);
    target.deviceLayout = Utils.findRequiredViewAsType(source, R.id.device_layout, "field 'deviceLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind: the second call finds target null and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each view lets the activity drop its hold on the view tree once it is torn down.
    target.mTopBar = null;
    target.frameLayout = null;
    target.controlLayout = null;
    target.colorLayout = null;
    target.sceneLayout = null;
    target.musicLayout = null;
    target.controlImg = null;
    target.colorImg = null;
    target.sceneImg = null;
    target.musicImg = null;
    target.offlineLayout = null;
    target.offlineText = null;
    target.deviceLayout = null;

    // Cleared last, after every field write, so the guard above only trips on a later call.
    this.target = null;
  }
}
