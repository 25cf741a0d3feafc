/*
 * Copies eight views of a FamilyMemNameEditActivity layout into the activity's fields, and unbind
 * sets all of them back to null. No listeners are attached here; the activity wires its own in
 * initViews and initData. The edit text and clear button are built at runtime and are not bound.
 * Calling unbind a second time throws.
 */
package com.oblator.module.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyEditLayout;
import com.oblator.utils.views.MyTopBar;

public class FamilyMemNameEditActivity_ViewBinding<T extends FamilyMemNameEditActivity> implements Unbinder {
    protected T target;

    public FamilyMemNameEditActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
        // Only the container is bound; the activity adds the edit text and clear button to it in
        // initData.
        target.accountLayout = Utils.findRequiredViewAsType(source, R.id.account_text, "field 'accountLayout'", MyEditLayout.class);
        target.nextBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'nextBtn'", LinearLayout.class);
        target.nextProgress = Utils.findRequiredViewAsType(source, R.id.next_progress, "field 'nextProgress'", ProgressBar.class);
        target.areaText = Utils.findRequiredViewAsType(source, R.id.area, "field 'areaText'", TextView.class);
        target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
        target.typeNameText = Utils.findRequiredViewAsType(source, R.id.type_name_text, "field 'typeNameText'", TextView.class);
        target.nextText = Utils.findRequiredViewAsType(source, R.id.next_text, "field 'nextText'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // After the first unbind target is null, so repeated calls fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.accountLayout = null;
        target.nextBtn = null;
        target.nextProgress = null;
        target.areaText = null;
        target.errorText = null;
        target.typeNameText = null;
        target.nextText = null;

        // Clearing the target marks this binding as used, so a later unbind throws instead of
        // running again.
        this.target = null;
    }
}
