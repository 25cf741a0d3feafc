/*
 * Binds the icon, label and root layout of a content row onto a ContentItemholder, and clears them
 * again in unbind(). The constructor must run on the row's inflated view before the holder's
 * fields are read.
 */
package com.oblator.adater;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class SceneGalleryAdapter$ContentItemholder_ViewBinding<T extends SceneGalleryAdapter.ContentItemholder> implements Unbinder {
    protected T target;

    public SceneGalleryAdapter$ContentItemholder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from source or has a different view type. The
        // quoted field name goes into that error.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.add_device_type_img, "field 'imageView'", ImageView.class);
        target.textName = Utils.findRequiredViewAsType(source, R.id.add_device_type_text, "field 'textName'", TextView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice: target is set to null only after all fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the view fields means a holder that outlives its row no longer references that
        // row's views.
        target.imageView = null;
        target.textName = null;
        target.rootView = null;

        this.target = null;
    }
}
