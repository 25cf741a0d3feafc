/*
 * Butterknife binder for LockTempListActivity. The constructor finds the required views in the
 * given layout, stores them in the activity's fields, and sends clicks on both the empty text and
 * the retry button to onClick. unbind undoes this by clearing the fields and click listeners, and
 * it can run only once.
 */
package com.oblator.module.tuya;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.recycleview.WanRecycleView;
import com.oblator.utils.views.MyTopBar;

public class LockTempListActivity_ViewBinding<T extends LockTempListActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove its listener; it is the same view as the activity's emptyText.
   */
  private View viewEmptyContent;

  private View viewEmptyTryAgain;

  @UiThread
  public LockTempListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The findRequiredView calls throw when an id is missing from the layout, and the message
    // names the field.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.wanRecycleView = Utils.findRequiredViewAsType(source, R.id.lock_recycle, "field 'wanRecycleView'", WanRecycleView.class);
    view = Utils.findRequiredView(source, R.id.empty_content, "field 'emptyText' and method 'onClick'");
    target.emptyText = Utils.castView(view, R.id.empty_content, "field 'emptyText'", TextView.class);
    viewEmptyContent = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // starts only one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.empty_try_again, "method 'onClick'");
    viewEmptyTryAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTopBar = null;
    target.wanRecycleView = null;
    target.emptyText = null;
    target.emptyView = null;

    viewEmptyContent.setOnClickListener(null);
    viewEmptyContent = null;
    viewEmptyTryAgain.setOnClickListener(null);
    viewEmptyTryAgain = null;

    this.target = null;
  }
}
