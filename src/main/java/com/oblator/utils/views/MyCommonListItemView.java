/*
 * Builds a settings-style row entirely in code. The constructor adds an icon view, an accessory
 * container and a text container that holds the main and detail texts, then lays out the texts for
 * the current orientation. RelativeLayout rules pin the icon to the left and the accessory to the
 * right, and stretch the text container between them. Hiding the icon or the accessory therefore
 * lets the text widen. setOrientation rebuilds the layout params of both texts, and
 * setAccessoryType empties and refills the accessory container, which addAccessoryCustomView and
 * removeView also reach into.
 */
package com.oblator.utils.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One row of a MyGroupListView: an optional icon, the text with its detail text, and an
 * accessory at the right edge. Orientation follows LinearLayout's constants: HORIZONTAL (0) puts
 * the detail text at the right, before the accessory; VERTICAL (1) puts it under the text.
 * Accessory types: 0 none, 1 chevron, 2 switch (see getSwitch), 3 custom views added with
 * addAccessoryCustomView.
 */
public class MyCommonListItemView extends RelativeLayout {

    public static final int ACCESSORY_TYPE_NONE = 0;
    public static final int ACCESSORY_TYPE_CHEVRON = 1;
    public static final int ACCESSORY_TYPE_SWITCH = 2;
    public static final int ACCESSORY_TYPE_CUSTOM = 3;

    private ImageView imageView;
    private LinearLayout textContainer;
    private TextView textView;
    private TextView detailTextView;
    private FrameLayout accessoryView;
    private CheckBox switchView;
    /**
     * Any value other than LinearLayout.HORIZONTAL gives the stacked layout, so the vertical
     * branch of applyOrientation is the fallback.
     */
    private int orientation = LinearLayout.VERTICAL;
    /**
     * Holds whatever int setAccessoryType received, including values that no case of its switch
     * handles.
     */
    private int accessoryType = ACCESSORY_TYPE_NONE;

    public MyCommonListItemView(Context context) {
        this(context, null);
    }

    public MyCommonListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCommonListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = dp(15);
        // Only left and right padding is set; the vertical space comes from the centred children
        // and the row's own layout height.
        setPadding(padding, 0, padding, 0);
        setBackgroundColor(Color.WHITE);
        setClickable(true);

        imageView = new ImageView(context);
        // Ids are generated so the text container's RIGHT_OF and LEFT_OF rules can name the icon
        // and the accessory. RelativeLayout skips a GONE anchor and follows that anchor's own rule
        // instead, so a hidden icon leaves the text at the left padding.
        imageView.setId(View.generateViewId());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams imageLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLp.addRule(ALIGN_PARENT_LEFT);
        imageLp.addRule(CENTER_VERTICAL);
        imageLp.rightMargin = dp(12);
        addView(imageView, imageLp);
        // The icon starts hidden and is shown either by setImageDrawable with a non-null drawable
        // or by setIconSize.
        imageView.setVisibility(GONE);

        accessoryView = new FrameLayout(context);
        accessoryView.setId(View.generateViewId());
        LayoutParams accessoryLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        accessoryLp.addRule(ALIGN_PARENT_RIGHT);
        accessoryLp.addRule(CENTER_VERTICAL);
        accessoryLp.leftMargin = dp(8);
        addView(accessoryView, accessoryLp);
        accessoryView.setVisibility(GONE);

        textContainer = new LinearLayout(context);
        textContainer.setId(View.generateViewId());
        textContainer.setGravity(Gravity.CENTER_VERTICAL);
        // MATCH_PARENT width combined with RIGHT_OF and LEFT_OF makes the container span exactly
        // the gap between the icon and the accessory.
        LayoutParams textLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textLp.addRule(RIGHT_OF, imageView.getId());
        textLp.addRule(LEFT_OF, accessoryView.getId());
        textLp.addRule(CENTER_VERTICAL);
        addView(textContainer, textLp);

        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setSingleLine(true);
        textContainer.addView(textView);

        detailTextView = new TextView(context);
        detailTextView.setTextColor(Color.GRAY);
        detailTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textContainer.addView(detailTextView);
        // Stays hidden until setDetailText receives non-empty text.
        detailTextView.setVisibility(GONE);

        // Runs last because it gives both text views LinearLayout params, so both must already sit
        // inside the container.
        applyOrientation();
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates the result: at density 1.5, dp(15) gives 22.5, which
        // the cast turns into 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        applyOrientation();
    }

    private void applyOrientation() {
        LinearLayout.LayoutParams textLp;
        LinearLayout.LayoutParams detailLp;
        if (orientation == LinearLayout.HORIZONTAL) {
            textContainer.setOrientation(LinearLayout.HORIZONTAL);
            // The text takes the free width and pushes the detail text against the accessory.
            textLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            detailLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            detailLp.leftMargin = dp(8);
            detailTextView.setGravity(Gravity.RIGHT);
            // In the side-by-side layout the detail text stays on one line, so it cannot make the
            // row taller; the stacked layout lets it wrap.
            detailTextView.setSingleLine(true);
        } else {
            textContainer.setOrientation(LinearLayout.VERTICAL);
            textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            detailLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            detailLp.topMargin = dp(4);
            detailTextView.setGravity(Gravity.LEFT);
            detailTextView.setSingleLine(false);
        }
        // The params are replaced rather than edited, so switching orientation carries over no
        // weight or margin from the other mode.
        textView.setLayoutParams(textLp);
        detailTextView.setLayoutParams(detailLp);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * Empty or null text hides the detail line.
     */
    public void setDetailText(CharSequence text) {
        detailTextView.setText(text);
        detailTextView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    /**
     * A null drawable hides the icon.
     */
    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setIconSize(int width, int height) {
        // These params come from the constructor's addView, so they are not null here. Changing
        // only width and height keeps the RelativeLayout rules and the right margin.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        imageView.setLayoutParams(lp);
        // The icon is made visible here even if no drawable has been set, so it takes up its space
        // regardless.
        imageView.setVisibility(VISIBLE);
    }

    public void setAccessoryType(int type) {
        accessoryType = type;
        // Every type change starts from an empty container. Custom views added earlier are dropped
        // and have to be added again after type 3 is set.
        accessoryView.removeAllViews();
        switch (type) {
            case ACCESSORY_TYPE_CHEVRON:
                TextView chevron = new TextView(getContext());
                chevron.setText("\u203A");
                chevron.setTextColor(Color.GRAY);
                chevron.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                accessoryView.addView(chevron);
                accessoryView.setVisibility(VISIBLE);
                break;
            case ACCESSORY_TYPE_SWITCH:
                // The switch is created once and re-added each time type 2 is chosen again, so its
                // checked state and any listener on it survive changing the type back and forth.
                if (switchView == null) {
                    switchView = new CheckBox(getContext());
                }
                accessoryView.addView(switchView);
                accessoryView.setVisibility(VISIBLE);
                break;
            // The container is shown while still empty; addAccessoryCustomView fills it.
            case ACCESSORY_TYPE_CUSTOM:
                accessoryView.setVisibility(VISIBLE);
                break;
            // Type 0 and any unknown value hide the container, which lets the text reach the right
            // padding.
            default:
                accessoryView.setVisibility(GONE);
                break;
        }
    }

    public int getAccessoryType() {
        return accessoryType;
    }

    /**
     * The switch of accessory type 2; null until that type was set once.
     */
    public CheckBox getSwitch() {
        return switchView;
    }

    /**
     * Only accessory type 3 takes custom views.
     */
    public void addAccessoryCustomView(View view) {
        // Views passed while any other type is set are ignored without notice.
        if (accessoryType == ACCESSORY_TYPE_CUSTOM) {
            accessoryView.addView(view);
        }
    }

    /**
     * Also takes a custom accessory view out of the accessory area.
     */
    @Override
    public void removeView(View view) {
        // The check goes by the view's parent. Views that are not inside the accessory container
        // go to RelativeLayout's removeView.
        if (view != null && view.getParent() == accessoryView) {
            accessoryView.removeView(view);
            return;
        }
        super.removeView(view);
    }
}
