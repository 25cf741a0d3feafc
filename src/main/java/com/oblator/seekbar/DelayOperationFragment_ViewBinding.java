/*
 * Butter Knife binding for DelayOperationFragment. The constructor looks up each annotated view id
 * in the inflated layout and assigns it to the matching fragment field, and unbind sets each of
 * those fields back to null. After unbinding, the fragment's null checks in refreshSeekBar and
 * onVisible are what keep it from touching views that are gone.
 */
package com.oblator.seekbar;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MCircleSeekBar;

public class DelayOperationFragment_ViewBinding<T extends DelayOperationFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: if an id is missing or the view has another type, Butter Knife
   * throws, and the description string names the field.
   */
  public DelayOperationFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.centerText = Utils.findRequiredViewAsType(source, R.id.center_txt, "field 'centerText'", TextView.class);
    target.lightName1 = Utils.findRequiredViewAsType(source, R.id.delay_light1, "field 'lightName1'", TextView.class);
    target.lightName2 = Utils.findRequiredViewAsType(source, R.id.delay_light2, "field 'lightName2'", TextView.class);
    target.lightName3 = Utils.findRequiredViewAsType(source, R.id.delay_light3, "field 'lightName3'", TextView.class);
    target.lightlayout1 = Utils.findRequiredViewAsType(source, R.id.delay_layout1, "field 'lightlayout1'", LinearLayout.class);
    target.lightlayout2 = Utils.findRequiredViewAsType(source, R.id.delay_layout2, "field 'lightlayout2'", LinearLayout.class);
    target.lightlayout3 = Utils.findRequiredViewAsType(source, R.id.delay_layout3, "field 'lightlayout3'", LinearLayout.class);
    target.decreaseBtn = Utils.findRequiredViewAsType(source, R.id.delay_ajust_decrease, "field 'decreaseBtn'", ImageButton.class);
    target.upBtn = Utils.findRequiredViewAsType(source, R.id.delay_ajust_add, "field 'upBtn'", ImageButton.class);
    target.circleSeekBar = Utils.findRequiredViewAsType(source, R.id.circle_seekbar, "field 'circleSeekBar'", MCircleSeekBar.class);
    target.switch1 = Utils.findRequiredViewAsType(source, R.id.delay_switch1, "field 'switch1'", ImageButton.class);
    target.switch2 = Utils.findRequiredViewAsType(source, R.id.delay_switch2, "field 'switch2'", ImageButton.class);
    target.switch3 = Utils.findRequiredViewAsType(source, R.id.delay_switch3, "field 'switch3'", ImageButton.class);
    target.boilerOff = Utils.findRequiredViewAsType(source, R.id.delay_switch2_text, "field 'boilerOff'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call cleared target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.centerText = null;
    target.lightName1 = null;
    target.lightName2 = null;
    target.lightName3 = null;
    target.lightlayout1 = null;
    target.lightlayout2 = null;
    target.lightlayout3 = null;
    target.decreaseBtn = null;
    target.upBtn = null;
    target.circleSeekBar = null;
    target.switch1 = null;
    target.switch2 = null;
    target.switch3 = null;
    target.boilerOff = null;

    // Dropping the reference releases the fragment from this binding, which also lets the check
    // above detect a repeated unbind.
    this.target = null;
  }
}
