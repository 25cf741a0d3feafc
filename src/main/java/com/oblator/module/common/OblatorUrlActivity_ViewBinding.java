/*
 * Connects OblatorUrlActivity's top bar, WebView and progress bar to views found in a given root
 * view. Construction fails if any of the three ids is missing or has another view type. unbind
 * nulls the three fields and then the target, so it may run only once; a second call throws
 * IllegalStateException.
 */
package com.oblator.module.common;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

public class OblatorUrlActivity_ViewBinding<T extends OblatorUrlActivity> implements Unbinder {
    protected T target;

    public OblatorUrlActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
        target.homePage = Utils.findRequiredViewAsType(source, R.id.home_page, "field 'homePage'", WebView.class);
        target.mProgressDialog = Utils.findRequiredViewAsType(source, R.id.myProgressBar, "field 'mProgressDialog'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.homePage = null;
        target.mProgressDialog = null;

        this.target = null;
    }
}
