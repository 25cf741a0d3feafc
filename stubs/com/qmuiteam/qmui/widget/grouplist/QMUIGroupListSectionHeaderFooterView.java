// Stand-in for QMUI 1.x com.qmuiteam.qmui.widget.grouplist.QMUIGroupListSectionHeaderFooterView
// (library not served): the caption row above or below a section of a grouped list.
package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QMUIGroupListSectionHeaderFooterView extends LinearLayout {

    private final TextView textView;

    public QMUIGroupListSectionHeaderFooterView(Context context) {
        this(context, (AttributeSet) null);
    }

    public QMUIGroupListSectionHeaderFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int h = (int) (16 * density);
        int v = (int) (8 * density);
        setPadding(h, v, h, v);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.GRAY);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** A caption showing the given text; an empty text leaves a blank gap between sections. */
    public QMUIGroupListSectionHeaderFooterView(Context context, CharSequence text) {
        this(context, (AttributeSet) null);
        setText(text);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
