/*
 * Connects five views from a delay-time layout to fields of a DelayTimeFragment, then clears them
 * later. The constructor looks up each view by id under the given root and checks it against the
 * expected class, and it fails if any view is absent. unbind nulls the same fields and then the
 * stored target, so it can run only once per instance.
 */
package com.oblator.seekbar;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class DelayTimeFragment_ViewBinding<T extends DelayTimeFragment> implements Unbinder {
    protected T target;

    public DelayTimeFragment_ViewBinding(T t, View source) {
        this.target = t;

        t.switchBtn = Utils.findRequiredViewAsType(source, R.id.delaytime_switch, "field 'switchBtn'", ImageButton.class);
        t.numberPicker1 = Utils.findRequiredViewAsType(source, R.id.time_h, "field 'numberPicker1'", MyNumberPicker.class);
        t.numberPicker2 = Utils.findRequiredViewAsType(source, R.id.time_m, "field 'numberPicker2'", MyNumberPicker.class);
        t.numberPicker3 = Utils.findRequiredViewAsType(source, R.id.time_s, "field 'numberPicker3'", MyNumberPicker.class);
        t.secTextView = Utils.findRequiredViewAsType(source, R.id.sec_text, "field 'secTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run on this instance.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.switchBtn = null;
        target.numberPicker1 = null;
        target.numberPicker2 = null;
        target.numberPicker3 = null;
        target.secTextView = null;

        this.target = null;
    }
}
