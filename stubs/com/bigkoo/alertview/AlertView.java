// Stand-in for com.bigkoo.alertview.AlertView (bigkoo AlertView, not served): a dialog with a
// title, a message and a column of buttons (destructive ones, other ones, then cancel), shown as
// an action sheet at the bottom or as a centred alert. A tap closes it and reports the button.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    /** Position reported for the cancel button. */
    public static final int CANCELPOSITION = -1;

    private final Dialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        // Shown as a plain Dialog that appears and closes without animation, unlike bigkoo
        // AlertView, which slides or fades its sheet or alert in and out.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = dialog.getContext();
        float density = ctx.getResources().getDisplayMetrics().density;
        int rowHeight = (int) (52 * density);
        int pad = (int) (16 * density);

        LinearLayout column = new LinearLayout(ctx);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        if (title != null && title.length() > 0) {
            column.addView(text(ctx, title, Color.DKGRAY, 15, pad), wrap());
        }
        if (msg != null && msg.length() > 0) {
            column.addView(text(ctx, msg, Color.GRAY, 13, pad), wrap());
        }
        int position = 0;
        if (destructive != null) {
            for (String label : destructive) {
                column.addView(button(ctx, label, Color.RED, position++, onItemClickListener), rows(rowHeight));
            }
        }
        if (others != null) {
            for (String label : others) {
                column.addView(button(ctx, label, Color.parseColor("#007AFF"), position++, onItemClickListener),
                        rows(rowHeight));
            }
        }
        if (cancel != null) {
            column.addView(button(ctx, cancel, Color.BLACK, CANCELPOSITION, onItemClickListener), rows(rowHeight));
        }
        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(column);
        dialog.setContentView(scroll);

        Window window = dialog.getWindow();
        if (window != null) {
            if (style == Style.ActionSheet) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                window.setGravity(Gravity.CENTER);
            }
        }
    }

    private static LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static LinearLayout.LayoutParams rows(int height) {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    private static TextView text(Context ctx, String s, int color, int sp, int pad) {
        TextView view = new TextView(ctx);
        view.setText(s);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        return view;
    }

    private TextView button(Context ctx, String label, int color, final int position,
                            final OnItemClickListener listener) {
        TextView view = text(ctx, label, color, 17, 0);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, unlike bigkoo AlertView, which
                // calls onItemClick first and dismisses afterwards.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(AlertView.this, position);
                }
            }
        });
        return view;
    }

    /** Whether a tap outside or the back key closes it (without reporting a position). */
    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
