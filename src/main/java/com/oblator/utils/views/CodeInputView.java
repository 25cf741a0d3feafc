/*
 * Collects a code in a row of single-character EditText boxes, and normally only the box at
 * currentIndex is enabled. The constructor reads styled attributes, sizes each box to a sixth of
 * the screen width, builds the boxes and disables every box except the first. Typing into the
 * active box moves currentIndex and focus forward, and Delete on an empty box moves them back and
 * clears the previous box. After each non-empty edit the boxes are joined in order, and
 * OnCompleteListener gets the code once every box holds a character. In number mode, a filled box
 * that is not focused shows errorBackground when its digit differs from expectedNumber.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.oblator.swit.oblator.ResourceIds;
import com.oblator.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class CodeInputView extends LinearLayout implements TextWatcher, View.OnKeyListener {
    /**
     * Overwritten in the constructor by styled attribute 0, which still defaults to 4; it sets how
     * many boxes initEditTexts creates.
     */
    private int codeLength = 4;
    /**
     * Replaced in the constructor by a sixth of the screen width, and itemHeight is set to the
     * same value, so the boxes are square.
     */
    private int itemWidth = 100;
    private int itemHeight = 100;
    private int horizontalMargin = 14;
    private int verticalMargin = 14;
    /**
     * Matched against "number", "password", "text" and "phone". If the attribute is absent,
     * getString returns null, no branch matches and the boxes keep TYPE_CLASS_NUMBER.
     */
    private String inputType = "number";
    private Drawable focusedBackground = null;
    private Drawable errorBackground = null;
    private Drawable normalBackground = null;
    private boolean completed = false;
    /**
     * Holds the boxes in child-view order, so the list index, the child index and the view id all
     * agree.
     */
    private List<EditText> editTexts = new ArrayList<>();
    /**
     * Index of the box that accepts input; onTextChanged raises it by one and onKey lowers it by
     * one.
     */
    private int currentIndex = 0;

    private Context context;
    // expected digit; a filled box holding another digit gets the error background
    private int expectedNumber=0;

    public CodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The TypedArray is recycled only after every attribute has been read, at the end of the
        // constructor.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.vericationCodeInput);
        codeLength = obtainStyledAttributes.getInt(0, 4);
        expectedNumber=obtainStyledAttributes.getInt(10,0);
        horizontalMargin = (int) obtainStyledAttributes.getDimension(1, 0);
        verticalMargin = (int) obtainStyledAttributes.getDimension(2, 0);
        focusedBackground = obtainStyledAttributes.getDrawable(6);
        normalBackground = obtainStyledAttributes.getDrawable(7);
        errorBackground=obtainStyledAttributes.getDrawable(8);
        inputType = obtainStyledAttributes.getString(9);
        new StringBuilder("init_input_t:").append(inputType);
        DeviceUtils.init();
        // For example, a screen 1080 pixels wide gives square boxes of 180 pixels, and the margins
        // are added around each box on top of that.
        itemWidth= com.qmuiteam.qmui.util.QMUIDisplayHelper.getScreenWidth(context)/6;
        itemHeight=itemWidth;
        // initEditTexts must run before updateFocus, because updateFocus indexes editTexts by the
        // child count.
        initEditTexts();
        updateFocus();

        obtainStyledAttributes.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Every box shares this view as its key listener and text watcher, so each callback acts on
     * currentIndex rather than on the box that raised it.
     */
    private void initEditTexts() {
        for (int i = 0;i < codeLength;i++) {
            EditText editText = new EditText(getContext());
            final LayoutParams editParam = new LayoutParams(itemWidth, itemHeight);
            editParam.bottomMargin = verticalMargin;
            editParam.topMargin = verticalMargin;
            editParam.leftMargin = horizontalMargin;
            editParam.rightMargin = horizontalMargin;
            editParam.gravity = Gravity.CENTER;
            editText.setOnKeyListener(this);
            // Only box 0 starts with the focused background, because currentIndex starts at 0.
            if (i == 0) {
                setItemBackground(editText, true);
            } else {
                setItemBackground(editText, false);
            }
            editText.setTextColor(Color.BLACK);
            editText.setLayoutParams(editParam);
            editText.setGravity(Gravity.CENTER);
            // Numeric input is the default. The "password" branch only masks characters, so
            // password boxes still use the numeric keyboard.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Each box holds at most one character, so a change at position 0 with a positive
            // length means an empty box has just received its character.
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(1)});
            if ("number".equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if ("password".equals(inputType)) {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else if ("text".equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if ("phone".equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            editText.setId(i);
            editText.setEms(1);
            editText.addTextChangedListener(this);
            // Inserting at index i keeps the child order equal to the list order, which onMeasure,
            // onLayout and afterTextChanged rely on through getChildAt.
            addView(editText, i);
            editTexts.add(editText);
        }
    }

    /**
     * Disables every box except currentIndex but never enables that box, so callers must enable
     * the new box first. While currentIndex is 0, it also asks the input method to show the
     * keyboard for box 0 after a 300 ms delay.
     */
    private void updateFocus() {
        int childCount = getChildCount();
        for (int i = 0;i < childCount;i++) {
            final EditText childAt = editTexts.get(i);
            if (currentIndex == 0 && i == 0) {
                final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                childAt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imm.showSoftInput(childAt,0);
                    }
                },300);

            }
            if (i != currentIndex) {
                childAt.setEnabled(false);
            }
        }
    }

    /**
     * A focused box gets focusedBackground when one is set and otherwise keeps its background; an
     * unfocused box is left alone when normalBackground is null. Otherwise the error check
     * applies: with expectedNumber 7, a box holding "3" gets errorBackground, while "7" or an
     * empty box gets normalBackground. An expectedNumber of 0 turns the check off.
     */
    private void setItemBackground(EditText editText, boolean focused) {
        if (normalBackground == null || focused) {
            if(focusedBackground!=null&&focused){
                DeviceUtils.init();
                editText.setBackground(focusedBackground);
            }

        } else {
            String str=editText.getText().toString().trim();
            new StringBuilder("oknum:").append(expectedNumber);
            DeviceUtils.init();
            new StringBuilder("str:").append(str);
            DeviceUtils.init();
            new StringBuilder("inputType:").append(str);
            DeviceUtils.init();
            if(!"number".equals(inputType)||expectedNumber==0||str==null||TextUtils.isEmpty(str)||Integer.parseInt(str)==expectedNumber){
                editText.setBackground(normalBackground);
            }else{
                DeviceUtils.init();
                editText.setBackground(errorBackground);
            }

        }
    }

    /**
     * Applies the state to every box without calling the superclass. Enabling all boxes lifts the
     * one-box-at-a-time rule until updateFocus runs again.
     */
    @Override
    public void setEnabled(boolean enabled) {
        int childCount = getChildCount();
        for (int i = 0;i < childCount;i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    private OnCompleteListener onCompleteListener;

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * The size comes from the first child. For example, 4 boxes of 180 pixels with 14-pixel
     * margins give a width of (180 + 14) * 4 + 14 = 790 and a height of 180 + 28 = 208, which
     * resolveSize then fits to the specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0;i < count;i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        if (count > 0) {
            final View view = getChildAt(0);
            final int height = view.getMeasuredHeight();
            final int width = view.getMeasuredWidth();
            int viewHeight = height + verticalMargin * 2;
            int topHeight = viewHeight;
            int widthSize = resolveSize((width + horizontalMargin) * codeLength + horizontalMargin, widthMeasureSpec);
            int heightSize = resolveSize(topHeight, heightMeasureSpec);
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    /**
     * Places every box in one row at verticalMargin from the top, in place of LinearLayout's own
     * placement, and forces each box to be visible.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        for (int i = 0;i < count;i++) {
            final View child = getChildAt(i);
            child.setVisibility(VISIBLE);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int viewTop = verticalMargin;
            // Box i starts at (width + margin) * i + margin, so every box has a gap before it.
            int viewLeft = (width + horizontalMargin) * i + horizontalMargin;
            int viewBottom = viewTop + height;
            int viewRight = viewLeft + width;
            child.layout(viewLeft, viewTop, viewRight, viewBottom);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int pos, int count, int after) {

    }

    /**
     * If the active box is not the last, the next box is enabled and focused first. The previous
     * box then gets its unfocused background, which runs the error check against the character
     * just typed, and updateFocus disables it. On the last box only its background is refreshed.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int pos, int before, int changeLength) {
        if (pos == 0 && changeLength > 0 && currentIndex != editTexts.size() - 1) {
            new StringBuilder("currentPos:").append(currentIndex);
            DeviceUtils.init();
            currentIndex++;
            editTexts.get(currentIndex).setEnabled(true);
            editTexts.get(currentIndex).requestFocus();
            setItemBackground(editTexts.get(currentIndex), true);
            setItemBackground(editTexts.get(currentIndex - 1), false);
            updateFocus();
        } else if (pos == 0 && changeLength > 0 && currentIndex == editTexts.size() - 1) {
            setItemBackground(editTexts.get(currentIndex), false);
        }
    }

    /**
     * An edit that empties a box, such as the clear in onKey, returns early. The scan stops at the
     * first empty box, so "1", "2", "", "4" reports nothing. Once every box is filled, each
     * further non-empty edit reports the code again.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() == 0) {
            return;
        }
        StringBuilder code = new StringBuilder();
        boolean codeIsCompleted = true;
        for (int i = 0;i < codeLength;i++) {
            String itemCode = ((EditText) getChildAt(i)).getText().toString();
            if (itemCode.length() == 0) {
                codeIsCompleted = false;
                break;
            } else {
                code.append(itemCode);
            }
        }
        if (codeIsCompleted && onCompleteListener != null) {
            onCompleteListener.onCodeComplete(code.toString());
        }
    }

    /**
     * Delete acts only on key down and only when the active box is already empty. The previous box
     * becomes active and its text is cleared, so afterTextChanged returns early and onTextChanged
     * does not advance. Returning false lets the box handle the key itself, so Delete in a filled
     * box removes its character.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        EditText currentEdit = (EditText) v;
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (currentEdit.getText().length() == 0) {
                int action = event.getAction();
                if (currentIndex != 0 && action == KeyEvent.ACTION_DOWN) {
                    currentIndex--;
                    editTexts.get(currentIndex).setEnabled(true);
                    editTexts.get(currentIndex).requestFocus();
                    setItemBackground(editTexts.get(currentIndex), true);
                    setItemBackground(editTexts.get(currentIndex + 1), false);
                    updateFocus();
                    editTexts.get(currentIndex).setText("");
                }
            }
        }
        return false;
    }

    public interface OnCompleteListener {
        void onCodeComplete(String code);
    }
}
