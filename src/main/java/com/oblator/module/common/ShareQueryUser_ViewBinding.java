/*
 * Wires a ShareQueryUser's views and two click handlers: the member-type row calls showMemberPower
 * and the action button calls AddMemberOrDeleteMember. Each clickable view is found once, cast
 * into its field and also kept in a private field so unbind can remove its listener. unbind then
 * nulls the activity's fields and drops the target, so a second call throws.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class ShareQueryUser_ViewBinding<T extends ShareQueryUser> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listeners after the activity's own fields have been nulled.
   */
  private View memberTypeLayoutView;
  private View memberAddView;

  public ShareQueryUser_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.memberNameText = Utils.findRequiredViewAsType(source, R.id.member_name, "field 'memberNameText'", TextView.class);
    target.memberImgView = Utils.findRequiredViewAsType(source, R.id.meber_img, "field 'memberImgView'", ImageView.class);
    // One lookup serves both the field and the click handler; castView fails if the row is not a
    // LinearLayout.
    view = Utils.findRequiredView(source, R.id.member_player_layout, "field 'memberTypeLayout' and method 'showMemberPower'");
    target.memberTypeLayout = Utils.castView(view, R.id.member_player_layout, "field 'memberTypeLayout'", LinearLayout.class);
    memberTypeLayoutView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives while the previous one
    // is still being handled, which guards against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.showMemberPower();
      }
    });
    target.memberType = Utils.findRequiredViewAsType(source, R.id.member_type, "field 'memberType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.member_add, "field 'memberAddBtn' and method 'AddMemberOrDeleteMember'");
    target.memberAddBtn = Utils.castView(view, R.id.member_add, "field 'memberAddBtn'", TextView.class);
    memberAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.AddMemberOrDeleteMember();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.memberNameText = null;
    target.memberImgView = null;
    target.memberTypeLayout = null;
    target.memberType = null;
    target.memberAddBtn = null;

    // The listeners are removed because the anonymous handlers capture the target activity.
    memberTypeLayoutView.setOnClickListener(null);
    memberTypeLayoutView = null;
    memberAddView.setOnClickListener(null);
    memberAddView = null;

    this.target = null;
  }
}
