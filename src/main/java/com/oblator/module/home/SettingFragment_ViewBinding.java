/*
 * Butter Knife binding that assigns the view with id groupListView to the fragment's
 * mGroupListView, throwing if that view is missing or is not a MyGroupListView.
 */
package com.oblator.module.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyGroupListView;

public class SettingFragment_ViewBinding<T extends SettingFragment> implements Unbinder
{
    protected T target;

    public SettingFragment_ViewBinding(T target, View source)
    {
        this.target = target;

        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'",
                MyGroupListView.class);
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        // A second unbind throws, because the first one already cleared the field and the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mGroupListView = null;

        this.target = null;
    }
}
