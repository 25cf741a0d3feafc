/*
 * Connects FamilyQueryUser's views to its fields and its two click handlers, and undoes that in
 * unbind. The constructor looks up each required view in source and casts it to the field's type.
 * It keeps the two clickable views so their listeners can be removed later; unbind may run only
 * once.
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

public class FamilyQueryUser_ViewBinding<T extends FamilyQueryUser> implements Unbinder {
  protected T target;

  private View memberTypeView;

  private View memberAddView;

  public FamilyQueryUser_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.memberNameText = Utils.findRequiredViewAsType(source, R.id.member_name, "field 'memberNameText'", TextView.class);
    target.memberImgView = Utils.findRequiredViewAsType(source, R.id.meber_img, "field 'memberImgView'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.member_player_layout, "field 'memberTypeLayout' and method 'showMemberPower'");
    target.memberTypeLayout = Utils.castView(view, R.id.member_player_layout, "field 'memberTypeLayout'", LinearLayout.class);
    memberTypeView = view;
    // Debounced listeners send taps on the permission row to showMemberPower and taps on the
    // action button to AddMemberOrDeleteMember.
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
    // A second unbind call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.memberNameText = null;
    target.memberImgView = null;
    target.memberTypeLayout = null;
    target.memberType = null;
    target.memberAddBtn = null;

    // Listeners are removed before the view references are dropped, so the views no longer hold
    // callbacks into the activity.
    memberTypeView.setOnClickListener(null);
    memberTypeView = null;
    memberAddView.setOnClickListener(null);
    memberAddView = null;

    this.target = null;
  }
}
