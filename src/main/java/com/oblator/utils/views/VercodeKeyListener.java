/*
 * Ties one AutoAdjustSizeEditText to its MyVercodeInputLayout and passes every key event to the
 * layout's handleBackspace, whose return value decides whether the event is consumed.
 */
package com.oblator.utils.views;

import android.view.KeyEvent;
import android.view.View;

final class VercodeKeyListener implements View.OnKeyListener {
    private final MyVercodeInputLayout layout;
    private final AutoAdjustSizeEditText editText;

    VercodeKeyListener(MyVercodeInputLayout layout, AutoAdjustSizeEditText editText) {
        this.layout = layout;
        this.editText = editText;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        return layout.handleBackspace(editText, keyCode, event);
    }
}
