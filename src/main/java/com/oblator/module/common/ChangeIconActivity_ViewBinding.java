/*
 * Connects the ChangeIconActivity fields to their views. The constructor finds these in source by
 * id and type: the toolbar, the title and right texts, the photo image, three device icons and the
 * icon recycler view. unbind clears them all.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class ChangeIconActivity_ViewBinding<T extends ChangeIconActivity> implements Unbinder {
    protected T target;

    public ChangeIconActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing from source or the view has another type, so
        // these ids and field types must stay in step with the layout.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.night_mode_toorbar, "field 'toolbar'", Toolbar.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.night_mode_title_text, "field 'titleText'", TextView.class);
        target.rightText = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightText'", TextView.class);
        target.photoImg = Utils.findRequiredViewAsType(source, R.id.right_img0, "field 'photoImg'", ImageView.class);
        target.deviceImg1 = Utils.findRequiredViewAsType(source, R.id.device_icon1, "field 'deviceImg1'", ImageView.class);
        target.deviceImg2 = Utils.findRequiredViewAsType(source, R.id.device_icon2, "field 'deviceImg2'", ImageView.class);
        target.deviceImg3 = Utils.findRequiredViewAsType(source, R.id.device_icon3, "field 'deviceImg3'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.device_icon_choose_recycle, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one already cleared target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.titleText = null;
        target.rightText = null;
        target.photoImg = null;
        target.deviceImg1 = null;
        target.deviceImg2 = null;
        target.deviceImg3 = null;
        target.recyclerView = null;

        this.target = null;
    }
}
