// Stand-in for QMUI 1.x com.qmuiteam.qmui.widget.QMUITopBarLayout (library not served): a top bar
// with a centred title and button rows at its left and right ends.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QMUITopBarLayout extends FrameLayout {

    private final LinearLayout leftRow;
    private final LinearLayout rightRow;
    private final TextView titleView;

    public QMUITopBarLayout(Context context) {
        this(context, null);
    }

    public QMUITopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) (56 * context.getResources().getDisplayMetrics().density + 0.5f);
        setMinimumHeight(height);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));

        leftRow = new LinearLayout(context);
        leftRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(leftRow, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));

        rightRow = new LinearLayout(context);
        rightRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightRow, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /** Shows the title in the middle of the bar and returns its view. */
    public TextView setTitle(String title) {
        titleView.setText(title);
        return titleView;
    }

    /** Adds an image button after the ones already at the left end; it gets the given id. */
    public ImageButton addLeftImageButton(int drawableResId, int viewId) {
        ImageButton button = new ImageButton(getContext());
        button.setId(viewId);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setImageResource(drawableResId);
        int size = getMinimumHeight();
        leftRow.addView(button, new LinearLayout.LayoutParams(size, size));
        return button;
    }

    /** Adds a text button (text from a string resource) at the right end; it gets the given id. */
    public Button addRightTextButton(int stringResId, int viewId) {
        Button button = new Button(getContext());
        button.setId(viewId);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setText(stringResId);
        button.setAllCaps(false);
        rightRow.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return button;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keep the title clear of the buttons on either side.
        int side = Math.max(leftRow.getMeasuredWidth(), rightRow.getMeasuredWidth());
        int maxTitle = Math.max(0, getMeasuredWidth() - 2 * side);
        if (titleView.getMeasuredWidth() > maxTitle) {
            titleView.measure(MeasureSpec.makeMeasureSpec(maxTitle, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(titleView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }
}
