package com.oblator.swit.oblator;

import android.view.View;

final class SecondaryClickListener implements View.OnClickListener {
    final MenuCenterActivity activity;

    SecondaryClickListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Every click calls access$3600 with false.
        MenuCenterActivity.access$3600(this.activity, false);
    }
}
