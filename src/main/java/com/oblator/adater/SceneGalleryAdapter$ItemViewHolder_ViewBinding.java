/*
 * Binds a scene gallery row onto an ItemViewHolder: the rounded scene image, the name text, the
 * root layout and a mask view. unbind() clears all four and then the target, so it can be called
 * only once.
 */
package com.oblator.adater;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class SceneGalleryAdapter$ItemViewHolder_ViewBinding<T extends SceneGalleryAdapter.ItemViewHolder> implements Unbinder {
    protected T target;

    public SceneGalleryAdapter$ItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The image must be a QMUIRadiusImageView from the QMUI library, since this typed lookup
        // casts to that class.
        target.sceneImg = Utils.findRequiredViewAsType(source, R.id.scene_gallery_item_img, "field 'sceneImg'", QMUIRadiusImageView.class);
        target.sceneName = Utils.findRequiredViewAsType(source, R.id.scene_gallery_item_name, "field 'sceneName'", TextView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.scene_gallery_root_view, "field 'rootView'", RelativeLayout.class);
        // The mask is kept as a plain View, so only its presence is checked.
        target.maskView = Utils.findRequiredView(source, R.id.scene_item_bg_mask, "field 'maskView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.sceneImg = null;
        target.sceneName = null;
        target.rootView = null;
        target.maskView = null;

        this.target = null;
    }
}
