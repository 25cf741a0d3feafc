/*
 * Looks up the top bar, recycler view, add-member row and text views of a ShareDeviceMoreUser by
 * id and stores them in its fields. It also routes taps on the add row to the activity's addMember
 * method. Binding happens field by field in the order shown, and a missing or wrongly typed view
 * throws inside the constructor. unbind clears every field and the add row's listener, and may run
 * only once.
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

public class ShareDeviceMoreUser_ViewBinding<T extends ShareDeviceMoreUser> implements Unbinder {
  protected T target;

  /**
   * The add row's view is kept here because unbind clears target.addLayout first and still needs
   * the view to remove its listener.
   */
  private View addLayoutView;

  public ShareDeviceMoreUser_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.family_recycle, "field 'recyclerView'", RecyclerView.class);
    // Fetched as a plain View so it can serve both as the addLayout field and as the click source;
    // the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.add_member_layout, "field 'addLayout' and method 'addMember'");
    target.addLayout = Utils.castView(view, R.id.add_member_layout, "field 'addLayout'", LinearLayout.class);
    addLayoutView = view;
    // The debouncing listener collapses rapid taps, in addition to the interval check inside
    // addMember.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addMember();
      }
    });
    target.deleteText = Utils.findRequiredViewAsType(source, R.id.member_delete, "field 'deleteText'", TextView.class);
    target.addMemberText = Utils.findRequiredViewAsType(source, R.id.add_memer_text, "field 'addMemberText'", TextView.class);
    target.myFamilyLayout = Utils.findRequiredViewAsType(source, R.id.my_family_layout, "field 'myFamilyLayout'", LinearLayout.class);
    target.myFamilyTitle = Utils.findRequiredViewAsType(source, R.id.my_family_text_title, "field 'myFamilyTitle'", TextView.class);
    target.myFamilyText = Utils.findRequiredViewAsType(source, R.id.my_family_text, "field 'myFamilyText'", TextView.class);
    target.memberTitle = Utils.findRequiredViewAsType(source, R.id.member_title, "field 'memberTitle'", TextView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_content, "field 'emptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // this.target is set to null at the end, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.recyclerView = null;
    target.addLayout = null;
    target.deleteText = null;
    target.addMemberText = null;
    target.myFamilyLayout = null;
    target.myFamilyTitle = null;
    target.myFamilyText = null;
    target.memberTitle = null;
    target.emptyText = null;

    addLayoutView.setOnClickListener(null);
    addLayoutView = null;

    this.target = null;
  }
}
