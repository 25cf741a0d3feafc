/*
 * Binds the views of RGBControlFragment's layout into its fields and releases them again. The
 * constructor looks up eight views in the source view by id and casts each into a field of the
 * target. unbind sets those same fields to null and drops the target, so it must follow
 * construction and may run only once.
 */
package com.oblator.module.tuya;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.colorpicker.BlurMaskCircularView;
import com.oblator.utils.views.colorpicker.ColorPicker;

public class RGBControlFragment_ViewBinding<T extends RGBControlFragment> implements Unbinder {
  /**
   * Stays set from construction until unbind; a null value here is how a second unbind call is
   * detected.
   */
  protected T target;

  public RGBControlFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is missing or the view has a
    // different type, and the quoted field name appears in that error message.
    target.mMaskFilterView = Utils.findRequiredViewAsType(source, R.id.mask_view, "field 'mMaskFilterView'", BlurMaskCircularView.class);
    target.mColorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'mColorPicker'", ColorPicker.class);
    target.mSeekBar1 = Utils.findRequiredViewAsType(source, R.id.seek1, "field 'mSeekBar1'", AppCompatSeekBar.class);
    target.mSeekBar2 = Utils.findRequiredViewAsType(source, R.id.seek2, "field 'mSeekBar2'", AppCompatSeekBar.class);
    target.tvSeekBar1 = Utils.findRequiredViewAsType(source, R.id.tv_seek1, "field 'tvSeekBar1'", TextView.class);
    target.tvSeekBar2 = Utils.findRequiredViewAsType(source, R.id.tv_seek2, "field 'tvSeekBar2'", TextView.class);
    target.lightImg = Utils.findRequiredViewAsType(source, R.id.rgb_control_img, "field 'lightImg'", ImageView.class);
    target.seekLayout = Utils.findRequiredViewAsType(source, R.id.ll_seek_layout, "field 'seekLayout'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMaskFilterView = null;
    target.mColorPicker = null;
    target.mSeekBar1 = null;
    target.mSeekBar2 = null;
    target.tvSeekBar1 = null;
    target.tvSeekBar2 = null;
    target.lightImg = null;
    target.seekLayout = null;

    this.target = null;
  }
}
