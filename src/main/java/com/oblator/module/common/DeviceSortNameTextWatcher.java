/*
 * Enables the rename dialog's OK button and colors it bg_color_new while the name field has text;
 * an empty field makes the button unclickable and blue again.
 */
package com.oblator.module.common;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.swit.oblator.R;

final class DeviceSortNameTextWatcher implements TextWatcher {
    final DeviceSortActivity activity;
    final TextView okText;
    final LinearLayout okLayout;

    DeviceSortNameTextWatcher(DeviceSortActivity activity, TextView okText, LinearLayout okLayout) {
        this.activity = activity;
        this.okText = okText;
        this.okLayout = okLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String content = editable.toString();
        // Whitespace counts as text here, so the button is enabled for a blank name; saveGroupName
        // trims the input and ignores the click in that case.
        if (!TextUtils.isEmpty(content)) {
            okText.setTextColor(ContextCompat.getColor(activity, R.color.bg_color_new));
            okLayout.setClickable(true);
        } else {
            okText.setTextColor(ContextCompat.getColor(activity, R.color.blue_btn_bg_color));
            okLayout.setClickable(false);
        }
    }
}
