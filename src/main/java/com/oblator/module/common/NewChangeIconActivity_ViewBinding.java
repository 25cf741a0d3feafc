/*
 * Looks up 23 views by id in a source view and stores each one, cast to its declared type, in a
 * field of the target activity. unbind later sets all of those fields to null and drops the
 * target. The constructor must therefore run after the layout containing these ids has been
 * attached to source, and unbind may be called only once.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class NewChangeIconActivity_ViewBinding<T extends NewChangeIconActivity> implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as cleared and makes a
   * second unbind throw.
   */
  protected T target;

  /**
   * Each lookup fails at once when an id is missing or its view has another type, and the quoted
   * text names the field in that error. The first failure stops the constructor, so later fields
   * stay unset.
   */
  public NewChangeIconActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The top bar is expected to be a MyTopBar, not a plain view, and the cast is checked against
    // that class.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.deviceLeftText = Utils.findRequiredViewAsType(source, R.id.device_left_text, "field 'deviceLeftText'", EditText.class);
    target.deviceItem1 = Utils.findRequiredViewAsType(source, R.id.device_item1, "field 'deviceItem1'", ImageView.class);
    target.deviceItem2 = Utils.findRequiredViewAsType(source, R.id.device_item2, "field 'deviceItem2'", ImageView.class);
    target.deviceItem3 = Utils.findRequiredViewAsType(source, R.id.device_item3, "field 'deviceItem3'", ImageView.class);
    // The seek bar is bound as MySeekBar from this package, so the activity can register an
    // OnTouchStateListener on it.
    target.mySeekBar = Utils.findRequiredViewAsType(source, R.id.device_newcurtain_seekbar, "field 'mySeekBar'", MySeekBar.class);
    target.deviceText1 = Utils.findRequiredViewAsType(source, R.id.device_name1, "field 'deviceText1'", TextView.class);
    target.deviceText2 = Utils.findRequiredViewAsType(source, R.id.device_name2, "field 'deviceText2'", TextView.class);
    target.deviceText3 = Utils.findRequiredViewAsType(source, R.id.device_name3, "field 'deviceText3'", TextView.class);
    target.item1Layout = Utils.findRequiredViewAsType(source, R.id.device_item1_layout, "field 'item1Layout'", RelativeLayout.class);
    target.item2Layout = Utils.findRequiredViewAsType(source, R.id.device_item2_layout, "field 'item2Layout'", RelativeLayout.class);
    target.item3Layout = Utils.findRequiredViewAsType(source, R.id.device_item3_layout, "field 'item3Layout'", RelativeLayout.class);
    target.curtainLayout = Utils.findRequiredViewAsType(source, R.id.device_curtain_layout, "field 'curtainLayout'", RelativeLayout.class);
    target.deviceTextCur = Utils.findRequiredViewAsType(source, R.id.curtain_name, "field 'deviceTextCur'", TextView.class);
    // The three arrow fields are LinearLayout containers rather than images, so the layout must
    // declare these ids as LinearLayout.
    target.arrow1 = Utils.findRequiredViewAsType(source, R.id.room_left_arrow, "field 'arrow1'", LinearLayout.class);
    target.arrow2 = Utils.findRequiredViewAsType(source, R.id.room_middle_arrow, "field 'arrow2'", LinearLayout.class);
    target.arrow3 = Utils.findRequiredViewAsType(source, R.id.room_right_arrow, "field 'arrow3'", LinearLayout.class);
    target.nameIconLayout = Utils.findRequiredViewAsType(source, R.id.name_icon_layout, "field 'nameIconLayout'", LinearLayout.class);
    // The view with id more_img is bound as a LinearLayout, so changing it to an ImageView in the
    // layout would make this lookup fail.
    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.more_img, "field 'moreLayout'", LinearLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.picture_gridview, "field 'gridView'", GridView.class);
    target.restoreText = Utils.findRequiredViewAsType(source, R.id.restore_txt, "field 'restoreText'", TextView.class);
    target.iconLayout = Utils.findRequiredViewAsType(source, R.id.icon_layout, "field 'iconLayout'", LinearLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // A local copy is used so the null check and all the clearing below act on the same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting each field to null releases the views, so the activity no longer holds the layout
    // after unbinding.
    target.mTopBar = null;
    target.deviceLeftText = null;
    target.deviceItem1 = null;
    target.deviceItem2 = null;
    target.deviceItem3 = null;
    target.mySeekBar = null;
    target.deviceText1 = null;
    target.deviceText2 = null;
    target.deviceText3 = null;
    target.item1Layout = null;
    target.item2Layout = null;
    target.item3Layout = null;
    target.curtainLayout = null;
    target.deviceTextCur = null;
    target.arrow1 = null;
    target.arrow2 = null;
    target.arrow3 = null;
    target.nameIconLayout = null;
    target.moreLayout = null;
    target.gridView = null;
    target.restoreText = null;
    target.iconLayout = null;
    target.rootView = null;

    // The target is cleared last, so only a repeated unbind hits the exception above.
    this.target = null;
  }
}
