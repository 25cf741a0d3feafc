/*
 * LinearLayout that inflates the cookie layout and looks up its title, message, icon and action
 * views and their container. It then colors them from theme attributes. Text colors fall back to
 * white, and the background falls back to the default_bg_color resource. onLayout places the
 * children at the top when gravity is TOP, otherwise within the given bounds.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.swit.oblator.R;

/**
 * Frame Cookie
 */
final class MyCookie extends LinearLayout {

    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;
    private TextView actionView;
    private LinearLayout container;

    private long duration = 2000;
    /**
     * Only TOP changes the layout path in onLayout; any other value uses the bounds it is given.
     */
    private int gravity = Gravity.BOTTOM;

    public MyCookie(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflation must precede the findViewById calls, otherwise those lookups find no views.
        inflate(getContext(), R.layout.layout_cookie, this);

        container = (LinearLayout) findViewById(R.id.cookie);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        actionView = (TextView) findViewById(R.id.btn_action);

        // Each color is read from a theme attribute, with the third argument as the fallback.
        int titleColor = com.beldania.cookie.ThemeColorUtils.getThemeColor(context, R.attr.cookieTitleColor, Color.WHITE);
        int messageColor = com.beldania.cookie.ThemeColorUtils.getThemeColor(context, R.attr.cookieMessageColor, Color.WHITE);
        int actinoColor = com.beldania.cookie.ThemeColorUtils.getThemeColor(context, R.attr.cookieActionColor, Color.WHITE);
        int bgColor = com.beldania.cookie.ThemeColorUtils.getThemeColor(context, R.attr.cookieBackgroundColor, ContextCompat.getColor(context, R.color.default_bg_color));

        titleView.setTextColor(titleColor);
        messageView.setTextColor(messageColor);
        actionView.setTextColor(actinoColor);

        container.setBackgroundColor(bgColor);
    }

    public MyCookie(Context context, AttributeSet attrs) {
        // defStyle 0 applies no default style attribute.
        this(context, attrs, 0);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (gravity == Gravity.TOP) {
            // Ignores t and b and lays out from 0 down to the container's measured height. For
            // example, a 120 px container gets top 0 and bottom 120.
            super.onLayout(changed, l, 0, r, container.getMeasuredHeight());
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

}
