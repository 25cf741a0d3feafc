/*
 * Butter Knife binder that fills LockTempDeleteActivity's top bar, start-time, end-time and delete
 * text fields in its constructor. unbind nulls those fields and then target, so a repeated unbind
 * throws IllegalStateException. The click on the delete text is not wired here; the activity
 * attaches it itself in initData.
 */
package com.oblator.module.tuya;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class LockTempDeleteActivity_ViewBinding<T extends LockTempDeleteActivity> implements Unbinder {
    protected T target;

    public LockTempDeleteActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
        target.startTiemV = Utils.findRequiredViewAsType(source, R.id.temp_lock_start_time, "field 'startTiemV'", TextView.class);
        target.endTimeV = Utils.findRequiredViewAsType(source, R.id.temp_lock_end_time, "field 'endTimeV'", TextView.class);
        target.deleteText = Utils.findRequiredViewAsType(source, R.id.temp_lock_delete, "field 'deleteText'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.startTiemV = null;
        target.endTimeV = null;
        target.deleteText = null;

        this.target = null;
    }
}
