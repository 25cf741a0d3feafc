/*
 * Binds the activity's layout views to its annotated fields and routes clicks on both empty-view
 * ids to its onClick through debouncing listeners. unbind reverses this, nulling the fields and
 * detaching the listeners, and it throws if the bindings were already cleared.
 */
package com.oblator.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.recycleview.WanRecycleView;
import com.oblator.utils.views.MyTopBar;

public class CameraAlarmLogActivity_ViewBinding<T extends CameraAlarmLogActivity> implements Unbinder {
    protected T target;

    private View emptyTryAgainView;

    private View emptyContentView;

    /**
     * findRequiredViewAsType throws when a view is missing or of another type; the quoted field
     * name goes into that error message.
     */
    public CameraAlarmLogActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
        target.wanRecycleView = Utils.findRequiredViewAsType(source, R.id.lock_recycle, "field 'wanRecycleView'", WanRecycleView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
        target.decImg = Utils.findRequiredViewAsType(source, R.id.show_eq_select_time_decrease_btn, "field 'decImg'", ImageView.class);
        target.upImg = Utils.findRequiredViewAsType(source, R.id.show_eq_select_time_up_btn, "field 'upImg'", ImageView.class);
        target.timeTxt = Utils.findRequiredViewAsType(source, R.id.show_eq_time_select, "field 'timeTxt'", TextView.class);
        target.timeLayout = Utils.findRequiredViewAsType(source, R.id.show_eq_time_select_layout, "field 'timeLayout'", RelativeLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.empty_try_again, "method 'onClick'");
        emptyTryAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.empty_content, "method 'onClick'");
        emptyContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.wanRecycleView = null;
        target.emptyView = null;
        target.decImg = null;
        target.upImg = null;
        target.timeTxt = null;
        target.timeLayout = null;

        // Detaching the listeners drops the anonymous listeners' references to the target
        // activity.
        emptyTryAgainView.setOnClickListener(null);
        emptyTryAgainView = null;
        emptyContentView.setOnClickListener(null);
        emptyContentView = null;

        this.target = null;
    }
}
