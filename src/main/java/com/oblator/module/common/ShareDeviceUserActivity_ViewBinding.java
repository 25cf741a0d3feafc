/*
 * Looks up seven views in a ShareDeviceUserActivity's layout, stores them in its fields and
 * releases them on unbind. The constructor resolves each view by resource id through ButterKnife's
 * Utils. That call fails at once, naming the quoted field, when a required view is absent or of
 * another type. unbind nulls the same fields and drops the target, so each binding can be used
 * once.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class ShareDeviceUserActivity_ViewBinding<T extends ShareDeviceUserActivity> implements Unbinder {
  protected T target;

  public ShareDeviceUserActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.family_recycle, "field 'recyclerView'", RecyclerView.class);
    target.ownFamliyText = Utils.findRequiredViewAsType(source, R.id.my_own_family, "field 'ownFamliyText'", TextView.class);
    target.ownFamilyLayout = Utils.findRequiredViewAsType(source, R.id.my_own_family_layout, "field 'ownFamilyLayout'", LinearLayout.class);
    target.otherFamilyTitle = Utils.findRequiredViewAsType(source, R.id.other_family_title, "field 'otherFamilyTitle'", TextView.class);
    target.myFamilyTitle = Utils.findRequiredViewAsType(source, R.id.my_family_title, "field 'myFamilyTitle'", TextView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_content, "field 'emptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.recyclerView = null;
    target.ownFamliyText = null;
    target.ownFamilyLayout = null;
    target.otherFamilyTitle = null;
    target.myFamilyTitle = null;
    target.emptyText = null;

    // Dropping the target is what makes the check above trip on a repeated unbind.
    this.target = null;
  }
}
