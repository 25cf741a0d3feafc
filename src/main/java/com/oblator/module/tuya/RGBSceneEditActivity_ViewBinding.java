/*
 * Binds the scene editor's top bar, scene name and image, color pickers, three labelled seek bars,
 * style and speed rows and submit button to views found by id under the given root. Each lookup
 * throws if its id is absent or the view has another class, so the layout must hold all of them.
 * unbind nulls every field it set, then the target, so a second unbind throws.
 */
package com.oblator.module.tuya;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;
import com.oblator.utils.views.colorpicker.ColorCircle;
import com.oblator.utils.views.colorpicker.ColorSeekBar;

public class RGBSceneEditActivity_ViewBinding<T extends RGBSceneEditActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind relies on this to detect a repeat call.
   */
  protected T target;

  @UiThread
  public RGBSceneEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field names only appear in the error thrown when a view is missing.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.sceneName = Utils.findRequiredViewAsType(source, R.id.rgb_scene_edit_name, "field 'sceneName'", TextView.class);
    target.sceneImg = Utils.findRequiredViewAsType(source, R.id.rgb_scene_edit_img, "field 'sceneImg'", ImageView.class);
    target.groupLayout = Utils.findRequiredViewAsType(source, R.id.rgb_scene_parent_group, "field 'groupLayout'", LinearLayout.class);
    // The full-color and white items share the ColorCircle class and differ only by id.
    target.colorItem = Utils.findRequiredViewAsType(source, R.id.rgb_scene_full_color_item, "field 'colorItem'", ColorCircle.class);
    target.whiteItem = Utils.findRequiredViewAsType(source, R.id.rgb_scene_white_color_item, "field 'whiteItem'", ColorCircle.class);
    target.colorSeekBar = Utils.findRequiredViewAsType(source, R.id.rgb_scene_edit_color_seek, "field 'colorSeekBar'", ColorSeekBar.class);
    target.removeTv = Utils.findRequiredViewAsType(source, R.id.rgb_scene_edit_rm, "field 'removeTv'", TextView.class);
    target.tvSeek = Utils.findRequiredViewAsType(source, R.id.tv_seek1, "field 'tvSeek'", TextView.class);
    // Each seek bar is bound with the TextView label just above it: tv_seek1 with seek1, tv_seek2
    // with seek2, tv_seek3 with seek3.
    target.mSeekBar1 = Utils.findRequiredViewAsType(source, R.id.seek1, "field 'mSeekBar1'", AppCompatSeekBar.class);
    // The second seek bar's row is bound on its own so the activity can change that whole row as a
    // unit.
    target.seek2Layout = Utils.findRequiredViewAsType(source, R.id.rgb_scene_seek2_layout, "field 'seek2Layout'", LinearLayout.class);
    target.tvSeek2 = Utils.findRequiredViewAsType(source, R.id.tv_seek2, "field 'tvSeek2'", TextView.class);
    target.mSeekBar2 = Utils.findRequiredViewAsType(source, R.id.seek2, "field 'mSeekBar2'", AppCompatSeekBar.class);
    target.tvSeek3 = Utils.findRequiredViewAsType(source, R.id.tv_seek3, "field 'tvSeek3'", TextView.class);
    target.mSeekBar3 = Utils.findRequiredViewAsType(source, R.id.seek3, "field 'mSeekBar3'", AppCompatSeekBar.class);
    // The color style and speed rows are bound as layouts rather than as single controls.
    target.colorStyleLayout = Utils.findRequiredViewAsType(source, R.id.rgb_scene_edit_color_style_layout, "field 'colorStyleLayout'", LinearLayout.class);
    target.styleText = Utils.findRequiredViewAsType(source, R.id.rgb_scene_edit_color_style_txt, "field 'styleText'", TextView.class);
    target.speedLayout = Utils.findRequiredViewAsType(source, R.id.rgb_scene_edit_speed_layout, "field 'speedLayout'", LinearLayout.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.rgb_scene_edit_submit, "field 'submitBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws rather than returning quietly when the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every field the constructor set, in the same order.
    target.mTopBar = null;
    target.sceneName = null;
    target.sceneImg = null;
    target.groupLayout = null;
    target.colorItem = null;
    target.whiteItem = null;
    target.colorSeekBar = null;
    target.removeTv = null;
    target.tvSeek = null;
    target.mSeekBar1 = null;
    target.seek2Layout = null;
    target.tvSeek2 = null;
    target.mSeekBar2 = null;
    target.tvSeek3 = null;
    target.mSeekBar3 = null;
    target.colorStyleLayout = null;
    target.styleText = null;
    target.speedLayout = null;
    target.submitBtn = null;

    // Set to null only after all fields are cleared, so a repeat call hits the guard above.
    this.target = null;
  }
}
