/*
 * Binds the two views a HomeFragment needs, a TabLayout and a NoScrollViewPager, by resource id
 * when constructed; unbind clears them again.
 */
package com.oblator.module.home;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.module.common.NoScrollViewPager;
import com.oblator.swit.oblator.R;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  public HomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws even though the fields below
    // are cleared through the local copy.
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
