/*
 * Touch listener that keeps an EditText and hands each touch event, with that EditText, to the
 * activity's onClearTouch; its boolean result is returned as is, deciding whether Android treats
 * the touch as consumed.
 */
package com.oblator.module.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class ChangeDeviceNameTouchListener
implements View.OnTouchListener {
    private final ChangeDeviceNameActivity activity;
    private final EditText editText;

    ChangeDeviceNameTouchListener(ChangeDeviceNameActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return this.activity.onClearTouch(this.editText, motionEvent);
    }
}
