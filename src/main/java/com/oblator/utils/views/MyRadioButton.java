/*
 * Radio-styled checkable button built on CompoundButton, using the platform radioButtonStyle as
 * its default style.
 */
package com.oblator.utils.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class MyRadioButton extends CompoundButton{
	public MyRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.radioButtonStyle);
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	/**
	 * The four-argument CompoundButton constructor needs API 21, which the lint suppression
	 * covers.
	 */
	@SuppressLint("NewApi")
	private MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, 0);
	}

	/**
	 * CompoundButton.toggle flips the checked state, so unlike the platform RadioButton, a checked
	 * button unchecks when clicked.
	 */
	@Override
	public void toggle() {
		super.toggle();
	}
	@Override
	public CharSequence getAccessibilityClassName() {
		return MyRadioButton.class.getName();
	}
}
