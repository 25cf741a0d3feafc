package com.oblator.swit.oblator;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the three views of ChangeScenePicTivity and clears them again in unbind.
 */
public class ChangeScenePicTivity_ViewBinding<T extends ChangeScenePicTivity> implements Unbinder
{
  protected T target;

  public ChangeScenePicTivity_ViewBinding(T paramT, View paramView)
  {
    this.target = paramT;
    // Each lookup throws if the id is missing or has another view type, so the layout must contain
    // all three ids.
    paramT.toolbar = ((Toolbar)Utils.findRequiredViewAsType(paramView, R.id.night_mode_toorbar, "field 'toolbar'", Toolbar.class));
    paramT.titileText = ((TextView)Utils.findRequiredViewAsType(paramView, R.id.night_mode_title_text, "field 'titileText'", TextView.class));
    paramT.recyclerView = ((RecyclerView)Utils.findRequiredViewAsType(paramView, R.id.change_pic_recycle, "field 'recyclerView'", RecyclerView.class));
  }

  @Override
  public void unbind()
  {
    T localObject = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (localObject == null)
      throw new IllegalStateException("Bindings already cleared.");
    localObject.toolbar = null;
    localObject.titileText = null;
    localObject.recyclerView = null;
    this.target = null;
  }
}
