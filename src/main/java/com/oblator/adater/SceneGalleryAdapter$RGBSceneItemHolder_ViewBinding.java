/*
 * Binds the image and text of an RGB scene row onto an RGBSceneItemHolder and releases both in
 * unbind().
 */
package com.oblator.adater;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class SceneGalleryAdapter$RGBSceneItemHolder_ViewBinding<T extends SceneGalleryAdapter.RGBSceneItemHolder> implements Unbinder {
    protected T target;

    public SceneGalleryAdapter$RGBSceneItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Both lookups throw if their id is missing from source or the view type differs, so the
        // row layout must contain both.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.rgb_scene_item_img, "field 'imageView'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.rgb_scene_item_txt, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.imageView = null;
        target.textView = null;

        this.target = null;
    }
}
