/*
 * Connects a DeviceHomeFragment to its inflated layout through ButterKnife. The constructor finds
 * each required view by resource id in the source view, casts it to the field's declared type and
 * stores it on the target. It also attaches debounced click listeners to three of those views.
 * Those three views are kept in this binder's own fields so unbind can detach their listeners
 * later. unbind sets every target view field to null, removes the three listeners and drops the
 * target, so a second call throws IllegalStateException.
 */
package com.oblator.module.home;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblator.module.common.CustomEmptyView;
import com.oblator.module.common.MaterialSearchView;
import com.oblator.module.common.NoScrollViewPager;
import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyRefreshSwipeView;
import com.oblator.utils.views.MyTabLayout;

public class DeviceHomeFragment_ViewBinding<T extends DeviceHomeFragment> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null value marks the binding as
   * already released.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the avatar view's click listener; the fragment's own field
   * holds the same view cast to ImageView.
   */
  private View avatarClickView;

  /**
   * Kept so unbind can remove the family-switch view's listener.
   */
  private View familySwitchClickView;

  /**
   * Kept so unbind can remove the listener that calls more().
   */
  private View moreClickView;

  public DeviceHomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws, naming the quoted field, when the id is absent from
    // source or the view is not of the given class. A layout that drops one of these ids therefore
    // fails here at construction instead of leaving a null field.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'swipeRefreshLayout'", MyRefreshSwipeView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.device_home_view_pager, "field 'viewPager'", NoScrollViewPager.class);
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'slidingTabLayout'", MyTabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
    // Views that need a click handler are first looked up untyped, so the same reference can be
    // cast into the field and also kept for registering the listener.
    view = Utils.findRequiredView(source, R.id.toolbar_user_avatar, "field 'circleImageView' and method 'onClick'");
    target.circleImageView = Utils.castView(view, R.id.toolbar_user_avatar, "field 'circleImageView'", ImageView.class);
    avatarClickView = view;
    // DebouncingOnClickListener ignores further clicks until a posted re-enable runs, so a quick
    // double tap reaches target.onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view shares the onClick handler with the avatar; the handler receives the clicked View,
    // which is how one method can tell the two apart.
    view = Utils.findRequiredView(source, R.id.toolbar_change_family_avatar, "field 'familySwitchView' and method 'onClick'");
    target.familySwitchView = Utils.castView(view, R.id.toolbar_change_family_avatar, "field 'familySwitchView'", ImageView.class);
    familySwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleNum = Utils.findRequiredViewAsType(source, R.id.device_title_num, "field 'titleNum'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.title_refresh, "field 'progressBar'", ProgressBar.class);
    target.titleLight = Utils.findRequiredViewAsType(source, R.id.title_light_num, "field 'titleLight'", TextView.class);
    target.titleSocket = Utils.findRequiredViewAsType(source, R.id.title_socket_num, "field 'titleSocket'", TextView.class);
    target.titleCurtain = Utils.findRequiredViewAsType(source, R.id.title_curtain_num, "field 'titleCurtain'", TextView.class);
    target.groupBtn = Utils.findRequiredViewAsType(source, R.id.group_btn, "field 'groupBtn'", ImageView.class);
    target.sceneGalleryRecycle = Utils.findRequiredViewAsType(source, R.id.scene_gallery_recycle, "field 'sceneGalleryRecycle'", RecyclerView.class);
    target.frameTail = Utils.findRequiredViewAsType(source, R.id.frameLayout1, "field 'frameTail'", FrameLayout.class);
    target.videoText = Utils.findRequiredViewAsType(source, R.id.video_text, "field 'videoText'", TextView.class);
    target.homeLayout = Utils.findRequiredViewAsType(source, R.id.home_coordinatorlayout, "field 'homeLayout'", CoordinatorLayout.class);
    target.barLayout = Utils.findRequiredViewAsType(source, R.id.home_barlayout, "field 'barLayout'", AppBarLayout.class);
    target.homeBarLayout = Utils.findRequiredViewAsType(source, R.id.navigation_layout, "field 'homeBarLayout'", LinearLayout.class);
    // Unlike the two views above, this one calls the no-argument more(), so the clicked View is
    // not forwarded.
    view = Utils.findRequiredView(source, R.id.home_add_layout, "field 'moreLayout' and method 'more'");
    target.moreLayout = Utils.castView(view, R.id.home_add_layout, "field 'moreLayout'", RelativeLayout.class);
    moreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.more();
      }
    });
    target.customEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'customEmptyView'", CustomEmptyView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.titleLightLayout = Utils.findRequiredViewAsType(source, R.id.light_num_img, "field 'titleLightLayout'", FrameLayout.class);
    target.titleSocketLayout = Utils.findRequiredViewAsType(source, R.id.socket_num_img, "field 'titleSocketLayout'", FrameLayout.class);
    target.titleCurtainLayout = Utils.findRequiredViewAsType(source, R.id.curtain_num_img, "field 'titleCurtainLayout'", FrameLayout.class);
    target.topDotLayout = Utils.findRequiredViewAsType(source, R.id.device_top_dot_layout, "field 'topDotLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind. target is set to null only at the end of this method, so the
    // check works only after an earlier call has run to completion.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    // Clearing the fragment's view fields lets the inflated hierarchy be collected after the view
    // is destroyed, even while the fragment instance lives on.
    target.swipeRefreshLayout = null;
    target.viewPager = null;
    target.slidingTabLayout = null;
    target.toolbar = null;
    target.searchView = null;
    target.circleImageView = null;
    target.familySwitchView = null;
    target.titleNum = null;
    target.progressBar = null;
    target.titleLight = null;
    target.titleSocket = null;
    target.titleCurtain = null;
    target.groupBtn = null;
    target.sceneGalleryRecycle = null;
    target.frameTail = null;
    target.videoText = null;
    target.homeLayout = null;
    target.barLayout = null;
    target.homeBarLayout = null;
    target.moreLayout = null;
    target.customEmptyView = null;
    target.contentLayout = null;
    target.titleLightLayout = null;
    target.titleSocketLayout = null;
    target.titleCurtainLayout = null;
    target.topDotLayout = null;

    // Listeners are removed before the references are dropped. The anonymous listeners capture
    // target, so leaving them set would keep the fragment reachable from the views.
    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    familySwitchClickView.setOnClickListener(null);
    familySwitchClickView = null;
    moreClickView.setOnClickListener(null);
    moreClickView = null;

    // Cleared last: if an earlier step threw, target stays set, and a repeated unbind runs the
    // clearing again instead of throwing.
    this.target = null;
  }
}
