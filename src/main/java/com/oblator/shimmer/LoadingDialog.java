/*
 * Builds an alert or progress dialog entirely in code, with no layout file. The constructor stacks
 * a mark, a spinner, a title, a content line and a row of two buttons inside a white rounded card,
 * then applies the chosen type. changeAlertType can be called again later to switch the mark or
 * spinner on a dialog that is already built. Every setter returns the dialog so calls can be
 * chained. The button handlers read the listener fields only when clicked, so listeners set after
 * construction still take effect.
 */
package com.oblator.shimmer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Alert and progress dialog. The type picks the mark above the title: 1 error, 2 success,
 * 3 warning, 5 a spinning progress; 0 and the message types (8, 10 ...) show none. The confirm
 * button is always there; the cancel button shows once it has a text. A button with a listener
 * calls it (the listener closes the dialog when it wants to); without one, confirm dismisses and
 * cancel cancels the dialog.
 */
public class LoadingDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    public interface DialogClickListener {
        void onClick(LoadingDialog dialog);
    }

    private int alertType;
    private final TextView markView;
    private final ProgressBar progressBar;
    private final TextView titleView;
    private final TextView contentView;
    private final Button cancelButton;
    private final Button confirmButton;
    private DialogClickListener confirmListener;
    private DialogClickListener cancelListener;

    public LoadingDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public LoadingDialog(Context context, int alertType) {
        super(context);
        // The window feature has to be requested before setContentView adds content, which Android
        // requires, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded white card visible instead
            // of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Padding in pixels; at a display density of 2.0, 20 dp becomes 40 px.
        int padding = dp(20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth(dp(260));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        markView = new TextView(context);
        markView.setGravity(Gravity.CENTER);
        markView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        root.addView(markView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context);
        root.addView(progressBar, new LinearLayout.LayoutParams(dp(48), dp(48)));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.rgb(0x57, 0x57, 0x57));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = dp(10);
        root.addView(titleView, titleLp);

        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextColor(Color.rgb(0x79, 0x79, 0x79));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLp.topMargin = dp(8);
        root.addView(contentView, contentLp);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonsLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsLp.topMargin = dp(16);
        root.addView(buttons, buttonsLp);

        // Cancel is added to the row before confirm, so it sits on the left; it starts hidden
        // until setCancelText gives it a text.
        cancelButton = newButton(context, Color.rgb(0xd0, 0xd0, 0xd0));
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, Dialog.cancel runs the dialog's OnCancelListener and then
                // dismisses it.
                if (cancelListener != null) {
                    cancelListener.onClick(LoadingDialog.this);
                } else {
                    cancel();
                }
            }
        });
        buttons.addView(cancelButton, buttonLayoutParams());

        confirmButton = newButton(context, Color.rgb(0x8c, 0xc3, 0xe6));
        // The default label is the platform's own OK string until setConfirmText replaces it.
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(LoadingDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        buttons.addView(confirmButton, buttonLayoutParams());

        setContentView(root);
        // Null counts as empty for TextUtils.isEmpty, so the title and content start hidden until
        // texts are set.
        setTitleText(null);
        setContentText(null);
        // This runs last because it needs markView and progressBar to exist already.
        changeAlertType(alertType);
    }

    /**
     * applyDimension multiplies by the display density and the cast drops the fraction; 8 dp at
     * density 1.5 gives 12 px, and 5 dp at 1.5 gives 7 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private Button newButton(Context context, int color) {
        Button button = new Button(context);
        button.setAllCaps(false);
        button.setTextColor(Color.WHITE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(4));
        button.setBackground(drawable);
        return button;
    }

    private LinearLayout.LayoutParams buttonLayoutParams() {
        // Zero width with weight 1 makes each visible button share the row equally; while cancel
        // is GONE, confirm takes the whole width apart from its margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(40), 1f);
        lp.leftMargin = dp(6);
        lp.rightMargin = dp(6);
        return lp;
    }

    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        // The spinner shows only for PROGRESS_TYPE, so a switch to any other type also hides it.
        progressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        switch (alertType) {
            case ERROR_TYPE:
                // The mark is a text glyph coloured per type rather than an image, sized at 36 sp
                // by the constructor.
                showMark("\u2715", Color.rgb(0xf2, 0x74, 0x74));
                break;
            case SUCCESS_TYPE:
                showMark("\u2713", Color.rgb(0xa5, 0xdc, 0x86));
                break;
            case WARNING_TYPE:
                showMark("!", Color.rgb(0xf8, 0xbb, 0x86));
                break;
            default:
                // Every type not matched above, including 0, 4 and 5, hides the mark; type 5
                // relies on the spinner instead.
                markView.setVisibility(View.GONE);
                break;
        }
    }

    private void showMark(String mark, int color) {
        markView.setText(mark);
        markView.setTextColor(color);
        markView.setVisibility(View.VISIBLE);
    }

    // ---- title ----

    /**
     * Empty text hides the title.
     */
    public LoadingDialog setTitleText(String text) {
        titleView.setText(text);
        // Visibility follows the text, so a blank string removes the title's space in the layout
        // instead of leaving an empty gap.
        titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    // ---- content ----

    /**
     * Empty text hides the content line.
     */
    public LoadingDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    // ---- confirm button ----

    public LoadingDialog setConfirmText(String text) {
        // Only the label changes; the button stays visible whatever text is given.
        confirmButton.setText(text);
        return this;
    }

    public LoadingDialog setConfirmClickListener(DialogClickListener listener) {
        // Passing null makes a click on confirm dismiss the dialog again.
        confirmListener = listener;
        return this;
    }

    // ---- cancel button ----

    /**
     * A text shows the cancel button; empty text hides it.
     */
    public LoadingDialog setCancelText(String text) {
        cancelButton.setText(text);
        // GONE rather than INVISIBLE, so the hidden button frees its half of the row for confirm.
        cancelButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public LoadingDialog setCancelClickListener(DialogClickListener listener) {
        // Passing null makes a click on cancel call cancel() again.
        cancelListener = listener;
        return this;
    }
}
