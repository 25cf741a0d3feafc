/*
 * Shared stateless listener that reports every long click as handled, so the view performs no
 * further long-click handling.
 */
package com.oblator.adater;

import android.view.View;

final class ConsumingLongClickListener implements View.OnLongClickListener {
    static final View.OnLongClickListener INSTANCE = new ConsumingLongClickListener();

    private ConsumingLongClickListener() {
    }

    @Override
    public final boolean onLongClick(final View v) {
        return true;
    }
}
