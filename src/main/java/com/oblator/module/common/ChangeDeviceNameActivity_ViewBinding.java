/*
 * Connects the ChangeDeviceNameActivity fields to their views: the constructor finds the top bar,
 * the three name fields and the save button in source by id and type, and unbind sets them all
 * back to null.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class ChangeDeviceNameActivity_ViewBinding<T extends ChangeDeviceNameActivity> implements Unbinder {
    protected T target;

    public ChangeDeviceNameActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when an id is missing from the layout or the view has
        // another type, so the layout and these field types must match.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
        target.editText1 = Utils.findRequiredViewAsType(source, R.id.edit_device_name1, "field 'editText1'", EditText.class);
        target.editText2 = Utils.findRequiredViewAsType(source, R.id.edit_device_name2, "field 'editText2'", EditText.class);
        target.editText3 = Utils.findRequiredViewAsType(source, R.id.edit_device_name3, "field 'editText3'", EditText.class);
        target.saveBtn = Utils.findRequiredViewAsType(source, R.id.edit_device_name_save, "field 'saveBtn'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind may run only once. A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.editText1 = null;
        target.editText2 = null;
        target.editText3 = null;
        target.saveBtn = null;

        this.target = null;
    }
}
