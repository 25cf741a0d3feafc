/*
 * Assigns the fragment's annotated view fields from the inflated layout by id, and routes clicks
 * on right_img to goToSceneEdit through a debouncing listener. The constructor fails if any
 * required view is missing or has the wrong type, naming the field in the error. unbind nulls
 * every field and detaches the click listener.
 */
package com.oblator.module.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblator.module.common.NoScrollViewPager;
import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTabLayout;

public class MainSceneAtuoFragment_ViewBinding<T extends MainSceneAtuoFragment> implements Unbinder {
  private View rightView;
  protected T target;

  public MainSceneAtuoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.device_home_view_pager, "field 'viewPager'", NoScrollViewPager.class);
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'slidingTabLayout'", MyTabLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.scene_img, "field 'titleLayout'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.right_img, "field 'rightBtn' and method 'goToSceneEdit'");
    target.rightBtn = Utils.castView(view, R.id.right_img, "field 'rightBtn'", ImageView.class);
    // The view is kept separately so that unbind can still remove its listener after
    // target.rightBtn has been nulled.
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSceneEdit();
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.slidingTabLayout = null;
    target.titleLayout = null;
    target.rightBtn = null;
    target.swipeRefreshLayout = null;

    rightView.setOnClickListener(null);
    rightView = null;

    this.target = null;
  }
}
