/*
 * ButterKnife binder that finds the background picture ImageView in an inflated row and stores it
 * on a BgPicItemHolder. unbind() releases it again.
 */
package com.oblator.adater;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class SceneGalleryAdapter$BgPicItemHolder_ViewBinding<T extends SceneGalleryAdapter.BgPicItemHolder> implements Unbinder {
    protected T target;

    public SceneGalleryAdapter$BgPicItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Throws, naming 'itemImg' in the message, if R.id.bg_pic_img is missing from source or is
        // not an ImageView.
        target.itemImg = Utils.findRequiredViewAsType(source, R.id.bg_pic_img, "field 'itemImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() throws, because target is set to null at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.itemImg = null;

        this.target = null;
    }
}
