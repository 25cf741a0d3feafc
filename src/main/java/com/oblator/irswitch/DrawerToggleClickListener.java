/*
 * Click listener that forwards each click, whatever view was clicked, to toggleLeftDrawer on the
 * IrMainActivity passed to its constructor.
 */
package com.oblator.irswitch;

import android.view.View;

// click delegate
final class DrawerToggleClickListener implements View.OnClickListener {
    private final IrMainActivity activity;

    DrawerToggleClickListener(IrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.toggleLeftDrawer();
    }
}
