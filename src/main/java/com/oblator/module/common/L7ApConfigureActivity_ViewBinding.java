/*
 * Looks up the top bar by id in the given root view and stores it in the activity's field, then
 * clears that field on unbind; a second unbind throws because the target is already null.
 */
package com.oblator.module.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class L7ApConfigureActivity_ViewBinding<T extends L7ApConfigureActivity> implements Unbinder
{
  protected T target;

  public L7ApConfigureActivity_ViewBinding(T target, View source)
  {
    this.target = target;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
  }

  @Override
  public void unbind()
  {
    T t = this.target;
    if (t == null) throw new IllegalStateException("Bindings already cleared.");
    t.mTopBar = null;
    this.target = null;
  }
}
