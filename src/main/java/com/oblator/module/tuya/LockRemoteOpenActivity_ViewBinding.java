/*
 * Butter Knife binder for LockRemoteOpenActivity that fills its top bar, ticker, parent layout and
 * three text fields from the inflated layout in one pass in the constructor. It registers no click
 * handlers. unbind nulls every bound field and then target, so any later unbind throws
 * IllegalStateException instead of running twice.
 */
package com.oblator.module.tuya;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;
import com.robinhood.ticker.TickerView;

public class LockRemoteOpenActivity_ViewBinding<T extends LockRemoteOpenActivity> implements Unbinder {
    protected T target;

    public LockRemoteOpenActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
        target.tickerView = Utils.findRequiredViewAsType(source, R.id.tickerView, "field 'tickerView'", TickerView.class);
        target.parentView = Utils.findRequiredViewAsType(source, R.id.lock_parent_view, "field 'parentView'", RelativeLayout.class);
        target.dynamicGetText = Utils.findRequiredViewAsType(source, R.id.lock_remote_open_dynamic_get, "field 'dynamicGetText'", TextView.class);
        target.expireText = Utils.findRequiredViewAsType(source, R.id.lock_remote_open_expire_tip, "field 'expireText'", TextView.class);
        target.noPushText = Utils.findRequiredViewAsType(source, R.id.no_push_text, "field 'noPushText'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.tickerView = null;
        target.parentView = null;
        target.dynamicGetText = null;
        target.expireText = null;
        target.noPushText = null;

        this.target = null;
    }
}
