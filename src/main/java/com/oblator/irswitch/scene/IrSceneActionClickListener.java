/*
 * Click listener that forwards every click to the held IrSceneActivity's pickImage method,
 * whichever view was clicked.
 */
package com.oblator.irswitch.scene;

import android.view.View;

final class IrSceneActionClickListener implements View.OnClickListener {
    private final IrSceneActivity activity;

    IrSceneActionClickListener(final IrSceneActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        this.activity.pickImage();
    }
}
