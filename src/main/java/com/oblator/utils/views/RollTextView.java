package com.oblator.utils.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Single-line text that scrolls (marquee) when it is wider than the view, without needing focus.
 */
public class RollTextView extends AppCompatTextView {

    public RollTextView(Context context) {
        this(context, null);
    }

    public RollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        setSelected(true);
    }

    /**
     * The marquee of a TextView only runs while it is focused, so the view reports focus always.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
