/*
 * Binds the music page's disc image, scene grid, music bar and edit control to views found by id
 * under the given root, and nulls them on unbind. The edit control is typed TextView here while
 * the scene page binds the same id as a Button.
 */
package com.oblator.module.tuya;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class RGBMusicFragment_ViewBinding<T extends RGBMusicFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RGBMusicFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.sceneImg = Utils.findRequiredViewAsType(source, R.id.rgb_scene_img, "field 'sceneImg'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rgb_scene_recycle, "field 'recyclerView'", RecyclerView.class);
    target.musicBar = Utils.findRequiredViewAsType(source, R.id.rgb_music_bar, "field 'musicBar'", ImageView.class);
    target.sceneEditBtn = Utils.findRequiredViewAsType(source, R.id.rgb_scene_edit, "field 'sceneEditBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, since target is null once bindings are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sceneImg = null;
    target.recyclerView = null;
    target.musicBar = null;
    target.sceneEditBtn = null;

    // Dropped last so only a later call sees the cleared state.
    this.target = null;
  }
}
