/*
 * Binds the single TextView of a text item onto a TextViewHolder and clears it in unbind(), which
 * throws if run twice.
 */
package com.oblator.adater;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class SceneGalleryAdapter$TextViewHolder_ViewBinding<T extends SceneGalleryAdapter.TextViewHolder> implements Unbinder {
    protected T target;

    public SceneGalleryAdapter$TextViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup throws if R.id.group_pop_flow_tv is missing or is not a TextView.
        target.textView = Utils.findRequiredViewAsType(source, R.id.group_pop_flow_tv, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.textView = null;

        this.target = null;
    }
}
