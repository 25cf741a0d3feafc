/*
 * NumberPicker that restyles its text-input child as it is added. All three addView overloads call
 * the base method first and then pass the child to a helper. For an EditText only, the helper sets
 * a fixed text color and text size 30. Any other kind of child is left unchanged.
 */
package com.oblator.seekbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * Description : 自定义 NumberPicker
 */
public class MyNumberPicker extends NumberPicker {
    public MyNumberPicker(Context context) {
        super(context);
    }

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        setNumberPickerTextColor(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        setNumberPickerTextColor(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        setNumberPickerTextColor(child);
    }

    /**
     * setTextSize with a bare float uses scaled pixels, so the size follows the user's font scale
     * setting.
     */
    private static void setNumberPickerTextColor(View numberPicker) {
        if (numberPicker instanceof EditText) {
            ((EditText)numberPicker).setTextColor(Color.parseColor("#00A6CA"));
            ((EditText)numberPicker).setTextSize(30);
        }
    }

}
