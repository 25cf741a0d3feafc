/*
 * A LinearLayout that inflates layout_cookie into itself, looks up its title, message, icon and
 * action children, and colours them from theme attributes through ThemeColorUtils. onLayout then
 * places the content either at the top of the view or in the bounds the parent gives it, depending
 * on gravity.
 */
package com.beldania.cookie;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class Cookie extends LinearLayout {

    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;
    private TextView actionView;
    private LinearLayout cookieLayout;

    private long duration = 2000;
    /**
     * Only Gravity.TOP changes layout in onLayout; any other value, including this BOTTOM default,
     * uses the parent-supplied bounds.
     */
    private int gravity = Gravity.BOTTOM;

    public Cookie(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.layout_cookie, this);
        cookieLayout = (LinearLayout) findViewById(R.id.cookie);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        actionView = (TextView) findViewById(R.id.btn_action);
        // Text colours fall back to white and the background falls back to default_bg_color when
        // the theme leaves the attribute unset.
        int titleColor = ThemeColorUtils.getThemeColor(context, R.attr.cookieTitleColor, Color.WHITE);
        int messageColor = ThemeColorUtils.getThemeColor(context, R.attr.cookieMessageColor, Color.WHITE);
        int actionColor = ThemeColorUtils.getThemeColor(context, R.attr.cookieActionColor, Color.WHITE);
        int bgColor = ThemeColorUtils.getThemeColor(context, R.attr.cookieBackgroundColor, ContextCompat.getColor(context,R.color.default_bg_color));
        titleView.setTextColor(titleColor);
        messageView.setTextColor(messageColor);
        actionView.setTextColor(actionColor);
        cookieLayout.setBackgroundColor(bgColor);
    }

    public Cookie(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // With TOP, children are laid out from y=0 down to the inner layout's measured height,
        // ignoring the given top and bottom; a measured height of 120 gives bounds 0..120.
        if (gravity == Gravity.TOP) {
            super.onLayout(changed, left, 0, right, cookieLayout.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
