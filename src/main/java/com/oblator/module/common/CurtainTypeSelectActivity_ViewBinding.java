/*
 * Binds the top bar, curtain image and text, save button and select layout into the activity's
 * fields, and nulls them on unbind. A missing view or wrong type makes the constructor fail,
 * naming the field in its message. unbind clears this.target first, so a second call throws
 * IllegalStateException.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class CurtainTypeSelectActivity_ViewBinding<T extends CurtainTypeSelectActivity> implements Unbinder {
  protected T target;

  public CurtainTypeSelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.curtainImg = Utils.findRequiredViewAsType(source, R.id.curtain_img, "field 'curtainImg'", ImageView.class);
    target.curtainText = Utils.findRequiredViewAsType(source, R.id.curtain_text, "field 'curtainText'", TextView.class);
    target.saveBtn = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'saveBtn'", Button.class);
    target.selectLayout = Utils.findRequiredViewAsType(source, R.id.select_layout, "field 'selectLayout'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.curtainImg = null;
    target.curtainText = null;
    target.saveBtn = null;
    target.selectLayout = null;
  }
}
