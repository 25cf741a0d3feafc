/*
 * Builds a title bar in code on a RelativeLayout. leftViews and rightViews record each side's
 * buttons in the order they were added. addLeft and addRight anchor each new button either to the
 * parent edge or, by id, to the previous button on that side. The removeView overrides keep both
 * lists in step with the real children. The title TextView is created lazily on the first
 * setTitle, and onMeasure forces a fixed height when the parent gives no exact one.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title bar of the app's screens: a centred title, image or text buttons stacked from the left
 * edge and from the right edge. Each add method puts a new button next to the ones already on
 * that side and returns it; the set methods first remove the buttons on that side.
 */
public class MyTopBar extends RelativeLayout {

    private static final int BAR_HEIGHT_DP = 48;

    private TextView titleView;
    /**
     * Order matters here: the last entry is the anchor for the next button added on that side.
     */
    private final List<View> leftViews = new ArrayList<View>();
    private final List<View> rightViews = new ArrayList<View>();
    /**
     * Kept so that a colour set before the title exists is applied when ensureTitleView creates
     * it.
     */
    private int titleTextColor = Color.BLACK;

    public MyTopBar(Context context) {
        this(context, null);
    }

    public MyTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height from the layout the bar takes its standard height, so the
        // buttons, which fill the bar's height, have a size to measure against.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(BAR_HEIGHT_DP), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Created on first use, so a bar that never gets a title has no title view at all.
     */
    private TextView ensureTitleView() {
        if (titleView == null) {
            titleView = new TextView(getContext());
            titleView.setId(View.generateViewId());
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine(true);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextColor(titleTextColor);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Centred on the whole bar, not on the space between the buttons.
            lp.addRule(CENTER_IN_PARENT);
            addView(titleView, lp);
        }
        return titleView;
    }

    public TextView setTitle(String title) {
        TextView view = ensureTitleView();
        view.setText(title);
        return view;
    }

    public TextView setTitle(int resId) {
        return setTitle(getContext().getString(resId));
    }

    /**
     * Applies at once to an existing title and is remembered for a title created later.
     */
    public void setmTitleTextColor(int color) {
        titleTextColor = color;
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    private ImageButton newImageButton(int drawableResId, int viewId) {
        ImageButton button = new ImageButton(getContext());
        button.setId(viewId);
        button.setBackgroundColor(Color.TRANSPARENT);
        // CENTER scale draws the icon at its own size in the middle of the button, without scaling
        // it.
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setImageResource(drawableResId);
        return button;
    }

    private Button newTextButton(CharSequence text, int viewId) {
        Button button = new Button(getContext());
        button.setId(viewId);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setAllCaps(false);
        // Both minimum widths are zeroed, TextView's and View's, so a short label gives a narrow
        // button bounded only by the 12dp side padding.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setPadding(dp(12), 0, dp(12), 0);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(Color.BLACK);
        button.setText(text);
        return button;
    }

    private <T extends View> T addLeft(T view, int width) {
        LayoutParams lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        if (leftViews.isEmpty()) {
            lp.addRule(ALIGN_PARENT_LEFT);
        } else {
            // Chained by id, so the viewId given to the add methods has to identify this view
            // within the bar for the chain to hold.
            lp.addRule(RIGHT_OF, leftViews.get(leftViews.size() - 1).getId());
        }
        lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
        leftViews.add(view);
        return view;
    }

    private <T extends View> T addRight(T view, int width) {
        LayoutParams lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        if (rightViews.isEmpty()) {
            lp.addRule(ALIGN_PARENT_RIGHT);
        } else {
            lp.addRule(LEFT_OF, rightViews.get(rightViews.size() - 1).getId());
        }
        lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
        rightViews.add(view);
        return view;
    }

    private void removeAllLeftViews() {
        // Iterates over a copy, because removeView also takes the view out of leftViews.
        for (View view : new ArrayList<View>(leftViews)) {
            removeView(view);
        }
        leftViews.clear();
    }

    private void removeAllRightViews() {
        for (View view : new ArrayList<View>(rightViews)) {
            removeView(view);
        }
        rightViews.clear();
    }

    @Override
    public void removeView(View view) {
        // Removing the view from both lists keeps the anchor chains pointing at children that
        // still exist, whichever code removes the view.
        leftViews.remove(view);
        rightViews.remove(view);
        super.removeView(view);
    }

    @Override
    public void removeViewInLayout(View view) {
        leftViews.remove(view);
        rightViews.remove(view);
        super.removeViewInLayout(view);
    }

    // ---- left image button ----

    public ImageButton addLeftImageButton(int drawableResId, int viewId) {
        // Image buttons are as wide as the bar's standard height, which makes them square in a bar
        // of default height.
        return addLeft(newImageButton(drawableResId, viewId), dp(BAR_HEIGHT_DP));
    }

    /**
     * Replaces every left button, text buttons included, with this one image button.
     */
    public ImageButton setLeftView(int drawableResId, int viewId) {
        removeAllLeftViews();
        return addLeftImageButton(drawableResId, viewId);
    }

    // ---- left text button ----

    public Button addLeftTextButton(String text, int viewId) {
        return addLeft(newTextButton(text, viewId), LayoutParams.WRAP_CONTENT);
    }

    // ---- right image button ----

    public ImageButton addRightImageButton(int drawableResId, int viewId) {
        return addRight(newImageButton(drawableResId, viewId), dp(BAR_HEIGHT_DP));
    }

    public ImageButton setRightView(int drawableResId, int viewId) {
        removeAllRightViews();
        return addRightImageButton(drawableResId, viewId);
    }

    // ---- right text button ----

    public Button addRightTextButton(String text, int viewId) {
        return addRight(newTextButton(text, viewId), LayoutParams.WRAP_CONTENT);
    }

    public Button addRightTextButton(int stringResId, int viewId) {
        return addRightTextButton(getContext().getString(stringResId), viewId);
    }

    /**
     * Clears the whole right side, image buttons included, before adding the text button.
     */
    public Button setRightText(int stringResId, int viewId) {
        removeAllRightViews();
        return addRightTextButton(stringResId, viewId);
    }
}
