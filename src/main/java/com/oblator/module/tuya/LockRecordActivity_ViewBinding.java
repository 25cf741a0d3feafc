/*
 * Butter Knife binder that fills LockRecordActivity's top bar, pull-to-refresh list and empty-view
 * fields from the inflated layout, and routes clicks on the empty content and on its try-again
 * button to onClick. All lookups happen in the constructor, and a required view that is missing
 * fails there. unbind nulls the fields, removes both listeners and clears target, so a second
 * unbind throws IllegalStateException.
 */
package com.oblator.module.tuya;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.recycleview.WanRecycleView;
import com.oblator.utils.views.MyTopBar;

public class LockRecordActivity_ViewBinding<T extends LockRecordActivity> implements Unbinder {
    protected T target;

    private View view2131758049;

    private View view2131757664;

    public LockRecordActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
        target.wanRecycleView = Utils.findRequiredViewAsType(source, R.id.lock_recycle, "field 'wanRecycleView'", WanRecycleView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.empty_content, "method 'onClick'");
        view2131757664 = view;
        // Debounced clicks keep a quick double tap from starting two reloads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.empty_try_again, "method 'onClick'");
        view2131758049 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.wanRecycleView = null;
        target.emptyView = null;

        // Clearing the listeners drops the views' references to the activity before the fields are
        // released.
        view2131757664.setOnClickListener(null);
        view2131757664 = null;
        view2131758049.setOnClickListener(null);
        view2131758049 = null;

        this.target = null;
    }
}
