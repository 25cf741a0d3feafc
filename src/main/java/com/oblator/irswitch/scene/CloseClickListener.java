/*
 * Click listener that finishes the held IrSceneActivity whenever the view it is attached to is
 * clicked.
 */
package com.oblator.irswitch.scene;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private final IrSceneActivity activity;
    
    @Override
    public final void onClick(final View v) {
        activity.finish();
    }
    
    CloseClickListener(final IrSceneActivity activity) {
        this.activity = activity;
    }
}
