/*
 * Binds the six annotated view fields of L8ConfigAddNetNumber to views found by id under the given
 * root, and sets them back to null on unbind. Each lookup throws when the id is missing or the
 * view has another type, and names the field in the message. After unbind, the activity's view
 * fields are null.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class L8ConfigAddNetNumber_ViewBinding<T extends L8ConfigAddNetNumber> implements Unbinder {
  protected T target;

  public L8ConfigAddNetNumber_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.added_recycle_view, "field 'recyclerView'", RecyclerView.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'addBtn'", TextView.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'nextBtn'", Button.class);
    target.nextTip = Utils.findRequiredViewAsType(source, R.id.next_tip, "field 'nextTip'", TextView.class);
    target.tip2 = Utils.findRequiredViewAsType(source, R.id.tip_title2, "field 'tip2'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Bindings can be cleared only once; a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.recyclerView = null;
    target.addBtn = null;
    target.nextBtn = null;
    target.nextTip = null;
    target.tip2 = null;
  }
}
