/*
 * Binds the single header TextView onto a HearderItemholder and clears it in unbind(), which can
 * run only once.
 */
package com.oblator.adater;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class SceneGalleryAdapter$HearderItemholder_ViewBinding<T extends SceneGalleryAdapter.HearderItemholder> implements Unbinder {
    protected T target;

    public SceneGalleryAdapter$HearderItemholder_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if R.id.head_text is absent or is not a TextView, naming 'textName' in the
        // message.
        target.textName = Utils.findRequiredViewAsType(source, R.id.head_text, "field 'textName'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.textName = null;

        this.target = null;
    }
}
