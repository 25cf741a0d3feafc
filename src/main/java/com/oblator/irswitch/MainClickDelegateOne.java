package com.oblator.irswitch;

import android.view.View;

// click delegate
final class MainClickDelegateOne implements View.OnClickListener {
    private final IrMainActivity activity;

    MainClickDelegateOne(IrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Ignores the clicked view and only asks the activity to toggle its drawer.
        activity.toggleLeftDrawer();
    }
}
