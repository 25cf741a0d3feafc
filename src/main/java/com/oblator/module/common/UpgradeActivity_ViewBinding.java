/*
 * Butter Knife view binding for UpgradeActivity. The constructor looks up the top bar, the image
 * and the five text views by id inside source and assigns them to the activity's fields. unbind
 * sets those fields back to null and forgets the target.
 */
package com.oblator.module.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class UpgradeActivity_ViewBinding<T extends UpgradeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UpgradeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view with this id is missing or has the wrong type, and
    // names the field in the error message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.upImg = Utils.findRequiredViewAsType(source, R.id.upgrade_img, "field 'upImg'", ImageView.class);
    target.upTitle = Utils.findRequiredViewAsType(source, R.id.upgrade_title1, "field 'upTitle'", TextView.class);
    target.upContent = Utils.findRequiredViewAsType(source, R.id.upgrade_content_text, "field 'upContent'", TextView.class);
    target.curVerText = Utils.findRequiredViewAsType(source, R.id.current_version_text, "field 'curVerText'", TextView.class);
    target.latestVerText = Utils.findRequiredViewAsType(source, R.id.latest_version_text, "field 'latestVerText'", TextView.class);
    target.whatsNewText = Utils.findRequiredViewAsType(source, R.id.whats_new_text, "field 'whatsNewText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field releases the activity's references to its views, so none are used after
    // unbinding.
    target.mTopBar = null;
    target.upImg = null;
    target.upTitle = null;
    target.upContent = null;
    target.curVerText = null;
    target.latestVerText = null;
    target.whatsNewText = null;

    this.target = null;
  }
}
