/*
 * Shared, stateless long-click listener that consumes every long press by returning true. The
 * view's click listener therefore does not also fire, and nothing else happens.
 */
package com.oblator.adater;

import android.view.View;

final class NoOpLongClickListener implements View.OnLongClickListener {
    static final View.OnLongClickListener INSTANCE = new NoOpLongClickListener();

    private NoOpLongClickListener() {}

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
