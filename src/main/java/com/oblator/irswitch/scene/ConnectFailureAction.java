/*
 * Rx callback for a failed connection that ignores the value, shows the network-check toast from
 * resources, calls hideLoading with 1, and then finishes the held activity.
 */
package com.oblator.irswitch.scene;

import com.oblator.seekbar.Toaster;
import com.oblator.swit.oblator.R;

import rx.functions.Action1;

final class ConnectFailureAction implements Action1 {
    private final IrSceneActivity activity;
    
    @Override
    public final void call(Object o) {
        Toaster.showToastFromResource(R.string.connectnetandcheck);
        activity.hideLoading(1);
        activity.finish();
    }
    
    ConnectFailureAction(final IrSceneActivity activity) {
        this.activity = activity;
    }
}
