/*
 * Binds three views of a ChangeScenePicTivity by looking up each id in the source view and casting
 * it to the expected type. unbind later clears those fields again.
 */
package com.oblator.swit.oblator;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChangeScenePicTivity_ViewBinding<T extends ChangeScenePicTivity> implements Unbinder
{
  protected T target;

  public ChangeScenePicTivity_ViewBinding(T target, View source)
  {
    this.target = target;
    // Each lookup throws, with a message naming the field, when the id is missing or the view has
    // a different type. A successfully built binding therefore leaves all three fields set.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.night_mode_toorbar, "field 'toolbar'", Toolbar.class);
    target.titileText = Utils.findRequiredViewAsType(source, R.id.night_mode_title_text, "field 'titileText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.change_pic_recycle, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    // The first unbind nulls target, so calling unbind a second time throws. The target's fields
    // are cleared before the reference is dropped.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.toolbar = null;
    target.titileText = null;
    target.recyclerView = null;
    this.target = null;
  }
}
