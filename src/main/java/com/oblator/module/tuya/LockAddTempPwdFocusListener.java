/*
 * Keeps the password digit fields in order: a field can keep focus only if the field just before
 * it in pwdLayout has text.
 */
package com.oblator.module.tuya;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

final class LockAddTempPwdFocusListener implements View.OnFocusChangeListener {

    private final LockAddTempPwdActivity activity;

    LockAddTempPwdFocusListener(LockAddTempPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // 要切换焦点之前，判断前一个是否编辑完毕，未完毕不让切换
            int tag = (int) v.getTag();
            // Tag 0 is the first field, which has nothing before it. Only the one field just
            // before this one is checked. For example, when the field tagged 2 gains focus, child
            // 1 is read; if child 1 is empty, focus and the keyboard go back to it.
            if (tag != 0) {
                EditText currentPasswordEt = (EditText) activity.pwdLayout.getChildAt(tag - 1);
                String currentPassword = currentPasswordEt.getText().toString();
                if (TextUtils.isEmpty(currentPassword)) {
                    currentPasswordEt.requestFocus();
                    activity.openKeyBoard(currentPasswordEt);
                }
            }
        }
    }
}
