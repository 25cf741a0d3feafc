/*
 * Connects NewIrActivity's view fields to an inflated layout and later disconnects them. The
 * constructor keeps the target and fills six fields by id from the source view through required,
 * typed lookups: a toolbar, the title text, the right image, a frame layout, the online image and
 * the online text. unbind nulls the same six fields and then the target.
 */
package com.oblator.module.common;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class NewIrActivity_ViewBinding<T extends NewIrActivity> implements Unbinder {
  protected T target;

  public NewIrActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.night_mode_toorbar, "field 'toolbar'", Toolbar.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.night_mode_title_text, "field 'titleView'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'rightBtn'", ImageView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.ir_frame_layout, "field 'frameLayout'", FrameLayout.class);
    target.onLineImg = Utils.findRequiredViewAsType(source, R.id.device_online_src, "field 'onLineImg'", ImageView.class);
    target.deviceOnlineText = Utils.findRequiredViewAsType(source, R.id.device_online_text, "field 'deviceOnlineText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing the target at the end of unbind makes this check throw on a second unbind instead
    // of letting it pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.titleView = null;
    target.rightBtn = null;
    target.frameLayout = null;
    target.onLineImg = null;
    target.deviceOnlineText = null;

    this.target = null;
  }
}
