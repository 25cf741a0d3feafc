/*
 * Binds the views of a group management row onto a GroupManagerHolder. These are the name and
 * count texts, the drag, edit and arrow images, the delete and slide-edit buttons, the root layout
 * and a SwipeMenuView. Every lookup happens in the constructor, so each id must exist in the row
 * layout or construction throws. unbind() clears each field and then the target, so the holder
 * stops referencing the row's views.
 */
package com.oblator.adater;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.SwipeMenuView;

public class SceneGalleryAdapter$GroupManagerHolder_ViewBinding<T extends SceneGalleryAdapter.GroupManagerHolder> implements Unbinder {
    protected T target;

    public SceneGalleryAdapter$GroupManagerHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.textName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'textName'", TextView.class);
        target.textNum = Utils.findRequiredViewAsType(source, R.id.group_num, "field 'textNum'", TextView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.group_root_view, "field 'rootView'", RelativeLayout.class);
        target.dragBtn = Utils.findRequiredViewAsType(source, R.id.drag_img, "field 'dragBtn'", ImageView.class);
        target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", Button.class);
        target.slideEditBtn = Utils.findRequiredViewAsType(source, R.id.slide_edit_btn, "field 'slideEditBtn'", Button.class);
        // The swipe layout must be the project's SwipeMenuView rather than a plain layout, or this
        // typed lookup fails.
        target.swipeMenuView = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeMenuView'", SwipeMenuView.class);
        target.editBtn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'editBtn'", ImageView.class);
        target.arrowImg = Utils.findRequiredViewAsType(source, R.id.right_arrow_img, "field 'arrowImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind() again after target was cleared raises IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.textName = null;
        target.textNum = null;
        target.rootView = null;
        target.dragBtn = null;
        target.deleteBtn = null;
        target.slideEditBtn = null;
        target.swipeMenuView = null;
        target.editBtn = null;
        target.arrowImg = null;

        this.target = null;
    }
}
