/*
 * Binds five views of a lock row onto a LockItemHolder: the title, centre, bottom-left and
 * bottom-right texts, plus the root RelativeLayout. The constructor performs every lookup against
 * the row view. unbind() clears the same fields before dropping the target.
 */
package com.oblator.adater;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class SceneGalleryAdapter$LockItemHolder_ViewBinding<T extends SceneGalleryAdapter.LockItemHolder> implements Unbinder {
    protected T target;

    public SceneGalleryAdapter$LockItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each typed lookup throws if its id is missing or the view is not of the given class. The
        // quoted text names the holder field in that error.
        target.titleText = Utils.findRequiredViewAsType(source, R.id.lock_item_title_txt, "field 'titleText'", TextView.class);
        target.centerText = Utils.findRequiredViewAsType(source, R.id.lock_item_center_txt, "field 'centerText'", TextView.class);
        target.botLeftText = Utils.findRequiredViewAsType(source, R.id.lock_item_bottom_left_txt, "field 'botLeftText'", TextView.class);
        target.botRightText = Utils.findRequiredViewAsType(source, R.id.lock_item_bottom_right_txt, "field 'botRightText'", TextView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.lock_item_root_view, "field 'rootView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Only the first unbind() succeeds. Later calls find target null and throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.titleText = null;
        target.centerText = null;
        target.botLeftText = null;
        target.botRightText = null;
        target.rootView = null;

        this.target = null;
    }
}
