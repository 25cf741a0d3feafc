/*
 * Binds the six view fields of AutomationAddTaskActivity to views found by id in a source view,
 * and clears them on unbind. The constructor must run before the activity touches those fields,
 * and unbind may run only once.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class AutomationAddTaskActivity_ViewBinding<T extends AutomationAddTaskActivity> implements Unbinder {
	protected T target;

	/**
	 * Each lookup requires the view to exist and be of the given type; if it is not, the error
	 * names the quoted field.
	 */
	public AutomationAddTaskActivity_ViewBinding(T target, View source) {
		this.target = target;
		target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.added_recycle_view, "field 'recyclerView'", RecyclerView.class);
		target.unaddedRecyclerView = Utils.findRequiredViewAsType(source, R.id.no_add_recycle_view, "field 'unaddedRecyclerView'", RecyclerView.class);
		target.outText = Utils.findRequiredViewAsType(source, R.id.out_group, "field 'outText'", TextView.class);
		target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", CustomEmptyView.class);
		target.scrollView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'scrollView'", ScrollView.class);
	}

	@Override
	public void unbind() {
		AutomationAddTaskActivity automationAddTaskActivity = this.target;
		if (automationAddTaskActivity == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		automationAddTaskActivity.mTopBar = null;
		automationAddTaskActivity.recyclerView = null;
		automationAddTaskActivity.unaddedRecyclerView = null;
		automationAddTaskActivity.outText = null;
		automationAddTaskActivity.emptyView = null;
		automationAddTaskActivity.scrollView = null;
		this.target = null;
	}
}
