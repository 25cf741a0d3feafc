/*
 * Shows a row of single-digit numeric boxes for entering a verification code, creating them in
 * onDraw once layout has measured the box width and height. Typing a digit moves focus and the
 * selected underline background to the next box through a TextWatcher. The last box reports the
 * joined digits through OnTextFinishedListener.onComplete. The delete key is routed from
 * VercodeKeyListener into handleBackspace and steps focus back. shake() locks input, plays a
 * shake, clears and refocuses the boxes after a delay, then calls onShakeEnd; currentIndex and
 * locked are shared by all these paths.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.oblator.swit.oblator.R;
import com.oblator.utils.DisplayUtil;
import com.oblator.utils.Log;

/**
 * 获取验证码的自定义控件
 */
public class MyVercodeInputLayout extends LinearLayout {
	private final String logTag="MyInputLayoutPPP";
	/**
	 * Number of boxes, read from the attributes with a default of 4 and forced back to 4 when zero
	 * or negative.
	 */
	int count;
	/**
	 * Index of the box that holds focus: raised by the TextWatcher, lowered by handleBackspace,
	 * and set to 0 after a shake.
	 */
	int currentIndex=0;
	private int underlineColor;
	private int style;
	private int mode;
	private int textSize;
	private int itemMargin;
	private int itemWidth;
	private int height;
	private int width;
	Drawable normalBackground;
	Drawable selectedBackground;
	private final int firstIndex = 0;
	private final int lastIndex = 1; 
	/**
	 * True while a shake is running; handleBackspace then consumes delete without changing any
	 * box.
	 */
	boolean locked = false;
	private int minItemWidth=0;
	private int minItemMargin=0;
	private int maxItemMargin=0;
	private int maxItemWidth=0;
	
	/**
	 * Number of boxes created by onDraw; once it equals count, later draws create nothing, and
	 * invalidate() resets it to 0.
	 */
	private int addCount=0;
	
	public interface OnTextFinishedListener {
		void onComplete(String content);

		void onShakeEnd();
	}
	OnTextFinishedListener textFinishedListener;
	
	public void setOnTextFinished(OnTextFinishedListener otf){
		textFinishedListener=otf;
	}

	public MyVercodeInputLayout(Context context) {
		this(context, null);
	}

	public MyVercodeInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MyVercodeInputLayout);
		// Attributes are read by index into the styleable array; the defaults are 4 boxes, style 1
		// and mode 0.
		count=a.getInt(0, 4);
		underlineColor=a.getColor(3, Color.BLUE);
		style=a.getInt(1, 1);
		mode=a.getInt(2, 0);
		textSize=(int)a.getDimension(4, getResources().getDimension(R.dimen.x14));
		itemMargin=(int)a.getDimension(5, getResources().getDimension(R.dimen.x5));
		minItemMargin=(int)getResources().getDimension(R.dimen.x3);
		maxItemMargin=(int)getResources().getDimension(R.dimen.x15);
		//做一个判断，防止间距太小，导致文本框宽度太小。
		if(minItemMargin>itemMargin){
			itemMargin=minItemMargin;
		}else if(maxItemMargin<itemMargin){
			itemMargin=maxItemMargin;
		}
		minItemWidth=(int)getResources().getDimension(R.dimen.x30);
		maxItemWidth=(int)getResources().getDimension(R.dimen.x40);
		addCount=0;
		normalBackground=ContextCompat.getDrawable(
				context,
				R.drawable.vercode_unerline_bg_normal);
		selectedBackground=ContextCompat.getDrawable(
				context,
				R.drawable.vercode_underline_bg_select);
		if(count<=0){
			count=4;
		}
		// LinearLayout normally skips onDraw, and the boxes are only created there.
		this.setWillNotDraw(false);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width=getMeasuredWidth();
		height=getMeasuredHeight();
		// Shares the width among the boxes after the gaps, e.g. width 400, margin 10 and 4 boxes
		// give (400-30)/4 = 92.
		itemWidth=(width-itemMargin*(count-1))/count;
		new StringBuilder("onMeasure00:width:").append(width).append(",height:").append(height)
				.append(",itemWidth:").append(itemWidth).append(",itemMargin:").append(itemMargin)
				.append(",minItemWidth:").append(minItemWidth);
		Log.init();
		// A width above the minimum becomes the maximum. A width below it becomes the minimum and
		// the margin is recomputed to fill the row, e.g. width 130 with min 30 gives margin
		// (130-120)/3 = 3.
		if (itemWidth > minItemWidth) {
		    itemWidth = maxItemWidth;
		} else if (itemWidth < minItemWidth) {
		    itemWidth = minItemWidth;
		    //按最小宽度重新计算间距
		    itemMargin=(width-itemWidth*count)/(count-1);
		}
		new StringBuilder("onMeasure:width:").append(width).append(",height:").append(height)
				.append(",itemWidth:").append(itemWidth).append(",itemMargin:").append(itemMargin)
				.append(",minItemWidth:").append(minItemWidth);
		Log.init();
	}
	
	@Override
	public void invalidate() {
		// Drops every box and resets addCount, so the next onDraw builds a fresh set of empty
		// boxes and any entered digits are lost.
		this.addCount=0;
		this.removeAllViews();
		super.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		new StringBuilder("onDraw:width:addCount:").append(addCount).append(",count:").append(count);
		Log.init();
		// Returns before super.onDraw once all boxes exist, so each redraw does not add more
		// children.
		if(addCount==count)return;
		for(int i=0;i<count;i++){
			final AutoAdjustSizeEditText text = new AutoAdjustSizeEditText(this
					.getContext());
			text.setTag(i);
			text.setGravity(Gravity.CENTER);
			text.setTypeface(null,Typeface.BOLD);
			// Only the first box starts focusable and selected, so touch cannot jump ahead to a
			// later box.
			if (i == firstIndex) {
				text.setFocusable(true);
				text.setFocusableInTouchMode(true);
				text.requestFocus();
				text.setBackground(selectedBackground);
			} else {
				text.setFocusable(false);
				text.setFocusableInTouchMode(false);
				text.setBackground(normalBackground);
			}
			// 设置光标为不可见
			text.setCursorVisible(false);
			// Each box accepts one character and opens a numeric keyboard.
			text.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(1) });
			text.setInputType(InputType.TYPE_CLASS_NUMBER);
			
			// 增加编辑框
			 LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);   
			 lp.width = itemWidth;
			 lp.height=height;
			 // Adds a 3dp outer gap left of the first box and right of the last; the boxes in
			 // between are separated by itemMargin.
			 int a=DisplayUtil.dipToPx(this.getContext(), 3);
			 if(i!=firstIndex){
				 lp.leftMargin = itemMargin;
				 if(i==count-1){
					 lp.rightMargin=a;
				 }
			 }else{
				 lp.leftMargin = a;
			 }
			
			 lp.gravity=Gravity.CENTER_VERTICAL;
			 text.setLayoutParams(lp);
			 text.setPadding(0, 0,0, 0);
			addView(text);
			
			//键盘监听，处理删除键
			text.setOnKeyListener(new VercodeKeyListener(this,text));
			
			text.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Uses the index stored in the tag rather than currentIndex, so the box knows
					// its own position.
					int currentTag = (Integer) text.getTag();
					String content = s.toString();
					// Empty text, such as from setText(""), does nothing here, so clearing boxes
					// in code does not move focus.
					if (!TextUtils.isEmpty(content)) {
						if (currentTag < MyVercodeInputLayout.this.count - 1) {
							// 文本不是为空的，移到下一个输入框
							currentIndex=currentTag+1;
							text.setFocusable(false);
							text.setFocusableInTouchMode(false);

							text.setBackground(normalBackground);

							EditText nextEditText = (EditText) getChildAt(currentIndex);
							nextEditText
									.setBackground(selectedBackground);
							nextEditText.setFocusable(true);
							// Clears the next box before it takes focus, so a leftover digit is
							// not kept.
							nextEditText.setText("");
							nextEditText.setFocusableInTouchMode(true);
							nextEditText.requestFocus();

						} else if (currentTag >= MyVercodeInputLayout.this.count - 1) {
							EditText editText=(EditText) getChildAt(currentTag);
							editText.setBackground(normalBackground);
							// 当前为最后一个输入框，则完成输入
							if (null!= textFinishedListener) {
								textFinishedListener
										.onComplete(getCompleContent());
							}

						}
					}
				}
			});
			addCount++;
		}
		super.onDraw(canvas);
	}
	
	/**
	 * 处理后退（删除）
	 * @param currentEdit 当前获取控件的ET
	 */
	final boolean handleBackspace(final AutoAdjustSizeEditText currentEdit,
			int keyCode, android.view.KeyEvent event) {
			// Handles only DEL on ACTION_DOWN and returns true for it even when locked or on the
			// first box; other keys return false so normal handling goes on.
			if (keyCode == KeyEvent.KEYCODE_DEL
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if (locked) {
					return true;
				}
			//点击了删除按钮后的操作
			if (currentIndex > firstIndex) {
				// With 4 boxes, a delete in box 3 holding "7" clears it in place. A second delete
				// makes box 3 unfocusable, clears box 2 and moves focus and currentIndex to 2.
				if (currentIndex >= (count-1) && !TextUtils.isEmpty(currentEdit.getText().toString())) {
					// 如果当前已经输入到了最后一个box，且该box不为空，则清空当前box并保持focus
					currentEdit.setText("");
					currentEdit.requestFocus();
					currentEdit.setBackground(selectedBackground);
				} else {
					// 设置当前输入框不可获得focus
					currentEdit.setFocusableInTouchMode(false);
					currentEdit.setFocusable(false);
					currentEdit.setBackground(normalBackground);
					// 当前输入框数据设置为空并失去焦点
	
					currentEdit.setText("");
					// 获得前一个输入框
					EditText previousEt = (EditText) getChildAt(currentIndex - 1);
					previousEt.setFocusable(true);
					previousEt.setFocusableInTouchMode(true);
					previousEt.requestFocus();
					previousEt.setText("");
	
					// 设置前一个输入框为选中底图
					previousEt
							.setBackground(selectedBackground);
					currentIndex--;
				}
				
			}
			return true;
		}
		return false;
	}

	/**
	 * 左右晃动
	 */
	public final void shake() {
		// Removes focus from every box so nothing can be typed during the animation.
		for (int i = 0; i < count; i++) {
			EditText editText = (EditText) getChildAt(i);
			if (editText != null) {
				editText.setFocusable(false);
				editText.setFocusableInTouchMode(false);
			}
		}
		locked = true;
		// Moves 10 pixels along x; CycleInterpolator(3) makes three back-and-forth swings within
		// 500 ms.
		Animation shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
		shakeAnimation.setInterpolator(new CycleInterpolator(3));
		shakeAnimation.setDuration(500);
		shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// Waits 600ms after the animation before the boxes are cleared, without holding
				// the UI thread.
				postDelayed(new Runnable() {
					public void run() {
						// Clears all boxes first; the watcher ignores empty text, so focus is not
						// moved while clearing.
						for (int i = 0; i < count; i++) {
							EditText et = (EditText) getChildAt(i);
							if (et != null) {
								et.setText("");
							}
						}
						currentIndex = 0;
						// Restores the starting state: only box 0 focusable and selected.
						for (int i = 0; i < count; i++) {
							EditText et = (EditText) getChildAt(i);
							if (et != null) {
								if (i == 0) {
									et.setFocusable(true);
									et.setFocusableInTouchMode(true);
									et.requestFocus();
									et.setBackground(selectedBackground);
								} else {
									et.setFocusable(false);
									et.setFocusableInTouchMode(false);
									et.setBackground(normalBackground);
								}
							}
						}
						if (textFinishedListener != null) {
							textFinishedListener.onShakeEnd();
						}
						// Unlocks only after the listener runs, so delete stays ignored until the
						// reset is finished.
						locked = false;
					}
				}, 600);
			}
		});
		startAnimation(shakeAnimation);
	}
	
	/**
	 * 拼接所有输入框的内容
	 * @return
	 */
	private String getCompleContent() {
		StringBuilder sb = new StringBuilder();
		// Joins the trimmed text of each box in index order and skips missing children, e.g. boxes
		// "1","2","3","4" give "1234".
		for (int i = 0; i < count; i++) {
			EditText et = (EditText) getChildAt(i);
			if (et != null) {
				String content = et.getText().toString().trim();
				sb.append(content);
			}
		}
		return sb.toString();
	}
}
