/*
 * Wires nine views of a family row onto a FamilyItemHolder: the avatar, the name and member texts,
 * an arrow, the agree and refuse texts, their divider, and two container layouts. The constructor
 * does every lookup at once against the row view. unbind() clears the same nine fields and then
 * drops the target. Adding a view to the holder therefore means adding it in both places.
 */
package com.oblator.adater;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.CircleImageView;

public class SceneGalleryAdapter$FamilyItemHolder_ViewBinding<T extends SceneGalleryAdapter.FamilyItemHolder> implements Unbinder {
    protected T target;

    public SceneGalleryAdapter$FamilyItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The avatar is cast to the project's CircleImageView, so the layout must use that class
        // for this id or the lookup throws.
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.family_item_avatar, "field 'avatarView'", CircleImageView.class);
        target.nameText = Utils.findRequiredViewAsType(source, R.id.family_item_name, "field 'nameText'", TextView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.family_item_root_view, "field 'rootView'", LinearLayout.class);
        target.arrowImg = Utils.findRequiredViewAsType(source, R.id.family_arrow_img, "field 'arrowImg'", ImageView.class);
        target.memberText = Utils.findRequiredViewAsType(source, R.id.family_member_text, "field 'memberText'", TextView.class);
        target.textRootView = Utils.findRequiredViewAsType(source, R.id.text_area_root_view, "field 'textRootView'", LinearLayout.class);
        target.agreeText = Utils.findRequiredViewAsType(source, R.id.family_member_agree, "field 'agreeText'", TextView.class);
        target.refuseText = Utils.findRequiredViewAsType(source, R.id.family_member_refuse, "field 'refuseText'", TextView.class);
        // Looked up untyped because the holder keeps it as a plain View, so only its presence is
        // checked.
        target.agreeDivideView = Utils.findRequiredView(source, R.id.family_accept_divide, "field 'agreeDivideView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind() can succeed once per binder. A later call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.avatarView = null;
        target.nameText = null;
        target.rootView = null;
        target.arrowImg = null;
        target.memberText = null;
        target.textRootView = null;
        target.agreeText = null;
        target.refuseText = null;
        target.agreeDivideView = null;

        this.target = null;
    }
}
