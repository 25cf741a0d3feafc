/*
 * Binds twenty-two views from a layout into fields of an AlarmTimeActivity and later releases
 * them. The constructor searches the given root view for each resource id, casts the match to the
 * field's declared type and assigns it to the target. unbind nulls every one of those fields and
 * then drops the target. It must follow construction and may run only once per instance, because a
 * second call finds the target already null and throws.
 */
package com.oblator.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class AlarmTimeActivity_ViewBinding<T extends AlarmTimeActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards, which doubles as the marked-cleared
   * state.
   */
  protected T target;

  /**
   * Each lookup throws an IllegalStateException when the id is absent from source or the view is
   * not of the requested class. The quoted field name only serves that error message, so all views
   * must exist before construction.
   */
  public AlarmTimeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
    target.allDayAlarmLayout = Utils.findRequiredViewAsType(source, R.id.all_day_alarm_layout, "field 'allDayAlarmLayout'", LinearLayout.class);
    target.dayAlarmLayout = Utils.findRequiredViewAsType(source, R.id.day_time_alarm_layout, "field 'dayAlarmLayout'", LinearLayout.class);
    target.nightAlarmLayout = Utils.findRequiredViewAsType(source, R.id.night_time_alarm_layout, "field 'nightAlarmLayout'", LinearLayout.class);
    target.allDayImg = Utils.findRequiredViewAsType(source, R.id.all_day_img, "field 'allDayImg'", ImageView.class);
    target.dayImg = Utils.findRequiredViewAsType(source, R.id.day_time_img, "field 'dayImg'", ImageView.class);
    target.nightImg = Utils.findRequiredViewAsType(source, R.id.night_time_img, "field 'nightImg'", ImageView.class);
    target.customLayout = Utils.findRequiredViewAsType(source, R.id.custom_alarm_layout, "field 'customLayout'", LinearLayout.class);
    target.customImg = Utils.findRequiredViewAsType(source, R.id.custom_img, "field 'customImg'", ImageView.class);
    // The numbered fields form three parallel sets: child layouts, time texts and delete images
    // all share the suffixes 1 to 3.
    target.childLayout1 = Utils.findRequiredViewAsType(source, R.id.custom_alarm_childlayout1, "field 'childLayout1'", LinearLayout.class);
    target.childLayout2 = Utils.findRequiredViewAsType(source, R.id.custom_alarm_childlayout2, "field 'childLayout2'", LinearLayout.class);
    target.childLayout3 = Utils.findRequiredViewAsType(source, R.id.custom_alarm_childlayout3, "field 'childLayout3'", LinearLayout.class);
    target.customTime1 = Utils.findRequiredViewAsType(source, R.id.custom_time1, "field 'customTime1'", TextView.class);
    target.customTime2 = Utils.findRequiredViewAsType(source, R.id.custom_time2, "field 'customTime2'", TextView.class);
    target.customTime3 = Utils.findRequiredViewAsType(source, R.id.custom_time3, "field 'customTime3'", TextView.class);
    target.deleteImg1 = Utils.findRequiredViewAsType(source, R.id.custom_delete_img1, "field 'deleteImg1'", ImageView.class);
    target.deleteImg2 = Utils.findRequiredViewAsType(source, R.id.custom_delete_img2, "field 'deleteImg2'", ImageView.class);
    target.deleteImg3 = Utils.findRequiredViewAsType(source, R.id.custom_delete_img3, "field 'deleteImg3'", ImageView.class);
    target.addLayout = Utils.findRequiredViewAsType(source, R.id.custom_add_time_layout, "field 'addLayout'", LinearLayout.class);
    target.nightTxt = Utils.findRequiredViewAsType(source, R.id.alarm_night_txt, "field 'nightTxt'", TextView.class);
    target.allDayTxt = Utils.findRequiredViewAsType(source, R.id.alarm_all_day_txt, "field 'allDayTxt'", TextView.class);
    target.dayTimeTxt = Utils.findRequiredViewAsType(source, R.id.alarm_day_time_txt, "field 'dayTimeTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads the field into a local once so the null check and the clearing below act on the same
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.allDayAlarmLayout = null;
    target.dayAlarmLayout = null;
    target.nightAlarmLayout = null;
    target.allDayImg = null;
    target.dayImg = null;
    target.nightImg = null;
    target.customLayout = null;
    target.customImg = null;
    target.childLayout1 = null;
    target.childLayout2 = null;
    target.childLayout3 = null;
    target.customTime1 = null;
    target.customTime2 = null;
    target.customTime3 = null;
    target.deleteImg1 = null;
    target.deleteImg2 = null;
    target.deleteImg3 = null;
    target.addLayout = null;
    target.nightTxt = null;
    target.allDayTxt = null;
    target.dayTimeTxt = null;

    // Cleared last, so a repeated unbind hits the null check above instead of nulling fields
    // twice.
    this.target = null;
  }
}
