/*
 * Binds AddSceneActivity's fourteen view fields by ID and routes clicks on six of them to
 * target.OnClick through ButterKnife's DebouncingOnClickListener. The constructor resolves each
 * view through Utils and fails when one is missing or of the wrong type. unbind reverses this,
 * nulling the fields first and then detaching the six listeners.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class AddSceneActivity_ViewBinding<T extends AddSceneActivity> implements Unbinder {
  protected T target;

  /**
   * The six clickable views are kept apart from target's fields, so unbind can still reach them to
   * remove listeners after those fields are nulled.
   */
  private View viewShowHomeImg;

  private View viewAddDeviceImg;

  private View viewSceneStudyLayout;

  private View viewSceneDeleteText;

  private View viewSceneNameLayout;

  private View viewSceneIconLayout;

  /**
   * target is final because each anonymous listener captures it.
   */
  public AddSceneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view. findRequiredView looks the view up once, and castView types
    // it for the field; the description names both the field and OnClick for error messages.
    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mTopBar'", MyTopBar.class);
    // nameEdit is bound as a TextView here, not as an EditText.
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.scene_name, "field 'nameEdit'", TextView.class);
    target.iconImg = Utils.findRequiredViewAsType(source, R.id.scene_icon_edit, "field 'iconImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.scene_show_in_home, "field 'showHomeImg' and method 'OnClick'");
    // This Switch is android.widget.Switch from the imports, not a model class.
    target.showHomeImg = Utils.castView(view, R.id.scene_show_in_home, "field 'showHomeImg'", Switch.class);
    viewShowHomeImg = view;
    // All six listeners call the same OnClick and pass the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scene_add_device, "field 'addDeviceImg' and method 'OnClick'");
    target.addDeviceImg = Utils.castView(view, R.id.scene_add_device, "field 'addDeviceImg'", ImageView.class);
    viewAddDeviceImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.OnClick(v);
      }
    });
    // These views are bound without a click listener.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.scene_root_view, "field 'rootView'", LinearLayout.class);
    target.addLayout = Utils.findRequiredViewAsType(source, R.id.scene_add_layout, "field 'addLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.scene_add_l6_learn, "field 'sceneStudyLayout' and method 'OnClick'");
    target.sceneStudyLayout = Utils.castView(view, R.id.scene_add_l6_learn, "field 'sceneStudyLayout'", RelativeLayout.class);
    viewSceneStudyLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.showHomeLayout = Utils.findRequiredViewAsType(source, R.id.scene_show_home_layout, "field 'showHomeLayout'", RelativeLayout.class);
    target.sceneImg = Utils.findRequiredViewAsType(source, R.id.scene_img, "field 'sceneImg'", RelativeLayout.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.scene_icon, "field 'imgView'", QMUIRadiusImageView.class);
    view = Utils.findRequiredView(source, R.id.scene_delete, "field 'sceneDeleteText' and method 'OnClick'");
    target.sceneDeleteText = Utils.castView(view, R.id.scene_delete, "field 'sceneDeleteText'", TextView.class);
    viewSceneDeleteText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scene_name_layout, "field 'sceneNameLayout' and method 'OnClick'");
    target.sceneNameLayout = Utils.castView(view, R.id.scene_name_layout, "field 'sceneNameLayout'", LinearLayout.class);
    viewSceneNameLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scene_icon_layout, "field 'sceneIconLayout' and method 'OnClick'");
    target.sceneIconLayout = Utils.castView(view, R.id.scene_icon_layout, "field 'sceneIconLayout'", LinearLayout.class);
    viewSceneIconLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.nameEdit = null;
    target.iconImg = null;
    target.showHomeImg = null;
    target.addDeviceImg = null;
    target.rootView = null;
    target.addLayout = null;
    target.sceneStudyLayout = null;
    target.showHomeLayout = null;
    target.sceneImg = null;
    target.imgView = null;
    target.sceneDeleteText = null;
    target.sceneNameLayout = null;
    target.sceneIconLayout = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // target.
    viewShowHomeImg.setOnClickListener(null);
    viewShowHomeImg = null;
    viewAddDeviceImg.setOnClickListener(null);
    viewAddDeviceImg = null;
    viewSceneStudyLayout.setOnClickListener(null);
    viewSceneStudyLayout = null;
    viewSceneDeleteText.setOnClickListener(null);
    viewSceneDeleteText = null;
    viewSceneNameLayout.setOnClickListener(null);
    viewSceneNameLayout = null;
    viewSceneIconLayout.setOnClickListener(null);
    viewSceneIconLayout = null;
  }
}
