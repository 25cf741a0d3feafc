/*
 * Binds FamilySetActivity's views for Butter Knife. The constructor finds each required view in
 * source, casts it into the matching target field, and wires add_member_layout to addMember and
 * member_delete to deleteOrRemove through DebouncingOnClickListener. unbind reverses this by
 * clearing the fields and both click listeners.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class FamilySetActivity_ViewBinding<T extends FamilySetActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View addLayoutView;

  private View deleteTextView;

  public FamilySetActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.family_recycle, "field 'recyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click handler, so the description names both in the
    // error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.add_member_layout, "field 'addLayout' and method 'addMember'");
    target.addLayout = Utils.castView(view, R.id.add_member_layout, "field 'addLayout'", LinearLayout.class);
    addLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMember();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_delete, "field 'deleteText' and method 'deleteOrRemove'");
    target.deleteText = Utils.castView(view, R.id.member_delete, "field 'deleteText'", TextView.class);
    deleteTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteOrRemove();
      }
    });
    target.myFamilyTitle = Utils.findRequiredViewAsType(source, R.id.my_family_text_title, "field 'myFamilyTitle'", TextView.class);
    target.myFamilyText = Utils.findRequiredViewAsType(source, R.id.my_family_text, "field 'myFamilyText'", TextView.class);
    target.memberTitle = Utils.findRequiredViewAsType(source, R.id.member_title, "field 'memberTitle'", TextView.class);
    target.addMemberText = Utils.findRequiredViewAsType(source, R.id.add_memer_text, "field 'addMemberText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException because target is set to null at the end of the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.recyclerView = null;
    target.addLayout = null;
    target.deleteText = null;
    target.myFamilyTitle = null;
    target.myFamilyText = null;
    target.memberTitle = null;
    target.addMemberText = null;

    addLayoutView.setOnClickListener(null);
    addLayoutView = null;
    deleteTextView.setOnClickListener(null);
    deleteTextView = null;

    this.target = null;
  }
}
