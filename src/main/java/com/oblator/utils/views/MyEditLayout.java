/*
 * Builds a horizontal input row on an underline background. Callers add a single-line text field
 * that stretches over the free width and square icons beside it, each appended after the children
 * already present. lastChildId keeps the id of the latest icon, and whether it is still unset
 * decides the spacing the next icon gets.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;

public class MyEditLayout extends LinearLayout{

	/**
	 * Sentinel for "no id recorded yet"; focusedId and lastChildId start from it.
	 */
	private final int emptyId = -1;
	private int focusedId = emptyId;
	private int lastChildId = emptyId;
	public MyEditLayout(Context context) {
		super(context);
		init() ;
	}
	public MyEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init() ;
	}
	public MyEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init() ;
	}
	public MyEditLayout(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init() ;
	}
	/**
	 * Every constructor shares this step. It resets the ids and applies the underline background,
	 * horizontal orientation and vertical centering, so added children sit centered on one row.
	 */
	private void init() {
		focusedId = emptyId ;
		lastChildId = emptyId ;
		setBackground(ContextCompat.getDrawable(getContext(), R.drawable.underline_bg)) ;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}
	/**
	 * Creates a MyEditText, adds it as the next child and returns it. The maxLines argument
	 * becomes an InputFilter.LengthFilter, so it limits characters: for example, 20 lets at most
	 * 20 characters be typed or pasted. The visible line count is always one.
	 */
	public final MyEditText addEditText(int id, int width, int maxLines, int textSize,String textHint) {
		MyEditText edit = new MyEditText(getContext());
		edit.setMaxLines(1) ;
		edit.setInputType(InputType.TYPE_CLASS_TEXT);
		edit.setId(id);
		// Sets the upper bound MyEditText may settle on after a resize; the starting size is the
		// 18 sp set just below.
		edit.setMaxTextSize(28);
		{
			float siize = 18;
			new StringBuilder("setTextSize:").append(siize);
			DeviceUtils.init();
			edit.setTextSize(siize);
		}
		{
			// setFilters replaces any filters the field already had, so this length limit is its
			// only filter.
			InputFilter[] filterArray = new InputFilter[] { new InputFilter.LengthFilter(maxLines) };
			edit.setFilters(filterArray);
		}
		// With no background and no padding, the layout's underline is the field's only border and
		// the text can use the full row height.
		edit.setBackground(null) ;
		edit.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		edit.setHint(new SpannedString(textHint));
		// Zero width with weight 1 makes the field take whatever width the other children leave,
		// while it fills the row height.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
		edit.setPadding(0, 0, 0, 0) ;
		new StringBuilder("give_height:").append(llp.height);
		DeviceUtils.init();

		addView(edit,llp);
		return edit;
	}

	/**
	 * Adds a square icon of width by width pixels with CENTER_INSIDE, so the image shrinks to fit
	 * but is never enlarged, then records its id. The first icon gets x5 left and x10 right
	 * padding; later icons get the same padding plus an x5 right margin. Padding eats into the
	 * square: with width 60 and paddings 5 and 10, the image has 45 pixels across.
	 */
	public final ImageView addImageView(int width, int id) {
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iv.setId(id);
		LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT,	LayoutParams.WRAP_CONTENT);
		llp.width = width;
		llp.height = width;
        if(lastChildId == emptyId){
        	int leftPadding = (int) getResources().getDimension(R.dimen.x5) ;
			int rightPadding = (int) getResources().getDimension(R.dimen.x10) ;
			iv.setPadding(leftPadding, 0, rightPadding, 0);
		}else{
			llp.rightMargin = (int) getResources().getDimension(R.dimen.x5) ;
			int leftPadding = (int) getResources().getDimension(R.dimen.x5) ;
			int rightPadding = (int) getResources().getDimension(R.dimen.x10) ;
			iv.setPadding(leftPadding, 0, rightPadding, 0);
		}
		addView(iv,llp);
		lastChildId = id;
		return iv;
	}
}
