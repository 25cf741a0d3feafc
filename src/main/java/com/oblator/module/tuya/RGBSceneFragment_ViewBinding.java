/*
 * Binds the scene page's image, grid, music bar and edit button to views found by id under the
 * given root, and nulls them on unbind. The edit control is a Button here and a TextView in the
 * music binding; since Button extends TextView, both type checks pass for one view.
 */
package com.oblator.module.tuya;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class RGBSceneFragment_ViewBinding<T extends RGBSceneFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RGBSceneFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.sceneImg = Utils.findRequiredViewAsType(source, R.id.rgb_scene_img, "field 'sceneImg'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rgb_scene_recycle, "field 'recyclerView'", RecyclerView.class);
    target.musicBar = Utils.findRequiredViewAsType(source, R.id.rgb_music_bar, "field 'musicBar'", ImageView.class);
    target.sceneEditBtn = Utils.findRequiredViewAsType(source, R.id.rgb_scene_edit, "field 'sceneEditBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sceneImg = null;
    target.recyclerView = null;
    target.musicBar = null;
    target.sceneEditBtn = null;

    this.target = null;
  }
}
