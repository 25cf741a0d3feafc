/*
 * Frame view for empty states that inflates an image and a text from layout_empty. Setters change
 * the picture and show the message, and all touches are kept from reaching the children.
 */
package com.oblator.module.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblator.swit.oblator.R;

public class CustomEmptyView extends FrameLayout {

    private final String TAG = "CustomEmptyViewPP";
    private ImageView emptyImage;
    private TextView emptyText;

    public CustomEmptyView(Context context) {
        this(context, null);
    }

    public CustomEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root makes the layout's children children of this frame.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, this);
        emptyImage = (ImageView) view.findViewById(R.id.empty_img);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
    }

    public void setEmptyImage(int imageId) {
        emptyImage.setImageResource(imageId);
    }

    public void setEmptyText(String text) {
        // Setting visibility here means a call to setEmptyText is enough to show the message.
        emptyText.setVisibility(VISIBLE);
        emptyText.setText(text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch to this view's own onTouchEvent, so the image and text
        // never receive touches.
        return true;
    }
}
