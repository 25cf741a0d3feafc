/*
 * Copies the views of a FamilyActivity layout into the activity's fields and attaches a debounced
 * click handler on the own-family row that calls clickMyFamily. The constructor must run once
 * before unbind. unbind clears every field it set and detaches the listener. A second call to
 * unbind throws.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class FamilyActivity_ViewBinding<T extends FamilyActivity> implements Unbinder {
    protected T target;

    private View myOwnFamilyLayout;

    public FamilyActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.family_recycle, "field 'recyclerView'", RecyclerView.class);
        target.ownFamliyText = Utils.findRequiredViewAsType(source, R.id.my_own_family, "field 'ownFamliyText'", TextView.class);
        target.otherFamilyTitle = Utils.findRequiredViewAsType(source, R.id.other_family_title, "field 'otherFamilyTitle'", TextView.class);
        target.myFamilyTitle = Utils.findRequiredViewAsType(source, R.id.my_family_title, "field 'myFamilyTitle'", TextView.class);
        // The row is held only in this binding's field, not in the activity, because unbind later
        // needs it to remove the listener.
        myOwnFamilyLayout = Utils.findRequiredView(source, R.id.my_own_family_layout, "method 'clickMyFamily'");
        myOwnFamilyLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMyFamily();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Once target has been cleared, any further unbind call fails here instead of being
        // silently ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.recyclerView = null;
        target.ownFamliyText = null;
        target.otherFamilyTitle = null;
        target.myFamilyTitle = null;

        // Removing the listener drops the anonymous class's captured reference to the activity, so
        // the row no longer holds onto it.
        myOwnFamilyLayout.setOnClickListener(null);
        myOwnFamilyLayout = null;

        this.target = null;
    }
}
