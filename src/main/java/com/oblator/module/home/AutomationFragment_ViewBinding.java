/*
 * Looks up the fragment's required RecyclerView in the inflated layout at construction and nulls
 * it on unbind; a second unbind throws because the target is cleared after the first.
 */
package com.oblator.module.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class AutomationFragment_ViewBinding<T extends AutomationFragment> implements Unbinder { protected T target;

  public AutomationFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.auto_home_recycle, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
