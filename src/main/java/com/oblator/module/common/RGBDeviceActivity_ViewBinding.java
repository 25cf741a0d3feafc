/*
 * Connects the activity's view fields to views in its inflated layout and clears them again. The
 * constructor looks up each id in the source view and casts it to the field's type.
 * Utils.findRequiredViewAsType fails with the quoted field name when a view is missing or has
 * another type. unbind nulls the same fields and the activity reference, and may be called only
 * once.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class RGBDeviceActivity_ViewBinding<T extends RGBDeviceActivity> implements Unbinder {
    protected T target;

    public RGBDeviceActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'frameLayout'", FrameLayout.class);
        target.controlLayout = Utils.findRequiredViewAsType(source, R.id.rgb_control_flag, "field 'controlLayout'", LinearLayout.class);
        target.colorLayout = Utils.findRequiredViewAsType(source, R.id.rgb_color_flag, "field 'colorLayout'", LinearLayout.class);
        target.sceneLayout = Utils.findRequiredViewAsType(source, R.id.rgb_scene_flag, "field 'sceneLayout'", LinearLayout.class);
        target.musicLayout = Utils.findRequiredViewAsType(source, R.id.rgb_music_flag, "field 'musicLayout'", LinearLayout.class);
        target.controlImg = Utils.findRequiredViewAsType(source, R.id.rgb_control_img, "field 'controlImg'", ImageView.class);
        target.colorImg = Utils.findRequiredViewAsType(source, R.id.rgb_color_img, "field 'colorImg'", ImageView.class);
        target.sceneImg = Utils.findRequiredViewAsType(source, R.id.rgb_scene_img, "field 'sceneImg'", ImageView.class);
        target.musicImg = Utils.findRequiredViewAsType(source, R.id.rgb_music_img, "field 'musicImg'", ImageView.class);
        target.offlineLayout = Utils.findRequiredViewAsType(source, R.id.offline_layout, "field 'offlineLayout'", LinearLayout.class);
        target.offlineText = Utils.findRequiredViewAsType(source, R.id.offline_text, "field 'offlineText'", TextView.class);
        target.deviceLayout = Utils.findRequiredViewAsType(source, R.id.device_layout, "field 'deviceLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The activity reference is cleared last, so a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTopBar = null;
        target.frameLayout = null;
        target.controlLayout = null;
        target.colorLayout = null;
        target.sceneLayout = null;
        target.musicLayout = null;
        target.controlImg = null;
        target.colorImg = null;
        target.sceneImg = null;
        target.musicImg = null;
        target.offlineLayout = null;
        target.offlineText = null;
        target.deviceLayout = null;
        this.target = null;
    }
}
