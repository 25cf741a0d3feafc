/*
 * Connects ten view fields of AutomationEitActivity to views looked up by id under source, each
 * required to exist with the given type. The field names don't always match the ids: nameText
 * comes from right_text and conImg from con_left_img. unbind nulls every field and then the
 * target, so calling it a second time throws IllegalStateException.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

/**
 * Provides unbinding for {@link AutomationEitActivity}
 */
public class AutomationEitActivity_ViewBinding<T extends AutomationEitActivity> implements Unbinder {
    /**
     * Null once unbind has run; unbind uses this to detect that it was already called.
     */
    protected T target;

    /**
     * Each lookup names its field in the message that findRequiredViewAsType reports when that
     * view is missing.
     */
    public AutomationEitActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.auto_edit_recycle, "field 'recyclerView'", RecyclerView.class);
        target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", LinearLayout.class);
        target.conditionLayout = Utils.findRequiredViewAsType(source, R.id.condition_layout, "field 'conditionLayout'", LinearLayout.class);
        target.conLeftText = Utils.findRequiredViewAsType(source, R.id.con_left_text, "field 'conLeftText'", TextView.class);
        target.timeLayout = Utils.findRequiredViewAsType(source, R.id.auto_time_layout, "field 'timeLayout'", LinearLayout.class);
        target.timeRightText = Utils.findRequiredViewAsType(source, R.id.time_right_text, "field 'timeRightText'", TextView.class);
        target.nameText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'nameText'", TextView.class);
        target.conImg = Utils.findRequiredViewAsType(source, R.id.con_left_img, "field 'conImg'", ImageView.class);
        target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against clearing the fields twice, such as when unbind is called again after the
        // activity is gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.recyclerView = null;
        target.nameLayout = null;
        target.conditionLayout = null;
        target.conLeftText = null;
        target.timeLayout = null;
        target.timeRightText = null;
        target.nameText = null;
        target.conImg = null;
        target.deleteBtn = null;

        // Clearing the reference last releases the activity only after all its fields are nulled.
        this.target = null;
    }
}
