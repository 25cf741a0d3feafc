/*
 * Binds a single-choice text row onto a SingleCheckTextItemHolder: the label, the selected-state
 * image, a centre image and the root layout. The constructor must receive the row's inflated view.
 * unbind() clears the four fields and then the target, so a second call throws.
 */
package com.oblator.adater;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class SceneGalleryAdapter$SingleCheckTextItemHolder_ViewBinding<T extends SceneGalleryAdapter.SingleCheckTextItemHolder> implements Unbinder {
    protected T target;

    public SceneGalleryAdapter$SingleCheckTextItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id or a wrong view class makes these lookups throw, with the quoted field name
        // in the message.
        target.itemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'itemText'", TextView.class);
        target.itemImg = Utils.findRequiredViewAsType(source, R.id.item_selected_img, "field 'itemImg'", ImageView.class);
        target.centerImg = Utils.findRequiredViewAsType(source, R.id.item_center_img, "field 'centerImg'", ImageView.class);
        target.itemRoot = Utils.findRequiredViewAsType(source, R.id.item_root_view, "field 'itemRoot'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.itemText = null;
        target.itemImg = null;
        target.centerImg = null;
        target.itemRoot = null;

        this.target = null;
    }
}
