/*
 * Builds its bar view once in the constructor and keeps it until show adds it to the parent found
 * by make. show and dismiss pair around one Runnable: show posts it on the bar for timed lengths,
 * and dismiss removes it before detaching the bar. setPrompt and setAction return this, so they
 * can be chained before show.
 */
package com.oblator.utils.views.mysnackbar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Short message bar shown over the top (appear direction 0) or the bottom (any other value) of
 * the screen content, coloured by its Prompt, with an optional action that also closes it.
 * Durations as in Snackbar: -1 short, 0 long, -2 until dismissed.
 */
public final class TSnackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    public static final int APPEAR_FROM_TOP_TO_DOWN = 0;

    private final ViewGroup parent;
    private final LinearLayout barView;
    private final TextView messageView;
    private final TextView actionView;
    private final int duration;
    private final int appearDirection;
    /**
     * The same instance is both posted and removed, since removeCallbacks matches by the Runnable
     * object.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private TSnackbar(ViewGroup parent, CharSequence text, int duration, int appearDirection) {
        this.parent = parent;
        this.duration = duration;
        this.appearDirection = appearDirection;
        Context context = parent.getContext();
        int padding = dp(context, 12);

        barView = new LinearLayout(context);
        barView.setOrientation(LinearLayout.HORIZONTAL);
        barView.setGravity(Gravity.CENTER_VERTICAL);
        barView.setPadding(padding, padding, padding, padding);
        // Bars start in the SUCCESS colour until setPrompt changes it.
        barView.setBackgroundColor(Prompt.SUCCESS.getBackgroundColor());

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setText(text);
        // Zero width with weight 1 gives the message whatever space the action leaves.
        barView.addView(messageView, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        actionView = new TextView(context);
        actionView.setTextColor(Color.WHITE);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        actionView.setPadding(padding, 0, 0, 0);
        // Hidden until setAction is given non-empty text.
        actionView.setVisibility(View.GONE);
        barView.addView(actionView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels, truncating toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The bar goes into the screen's content frame found from view (the decor view or any view
     * inside the content).
     */
    public static TSnackbar make(View view, CharSequence text, int duration, int appearDirection) {
        ViewGroup parent = findParent(view);
        if (parent == null) {
            // Thrown when neither the view's subtree nor its ancestors hold a FrameLayout to use.
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new TSnackbar(parent, text, duration, appearDirection);
    }

    private static ViewGroup findParent(View view) {
        // Searching downward first covers the decor view, which contains the content frame.
        View content = view.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            return (ViewGroup) content;
        }
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            // Walking upward, the content frame wins at once; otherwise fallback ends as the
            // highest FrameLayout passed, since each later match overwrites it.
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        // null when no FrameLayout was met.
        return fallback;
    }

    public TSnackbar setPrompt(Prompt prompt) {
        barView.setBackgroundColor(prompt.getBackgroundColor());
        return this;
    }

    /**
     * A click on the action runs the listener and closes the bar.
     */
    public TSnackbar setAction(CharSequence text, final View.OnClickListener listener) {
        actionView.setText(text);
        // Null or empty text hides the action, yet the click handler below is still installed.
        actionView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; the bar closes either way, after the listener has run.
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    public void show() {
        // While already showing, a second call neither adds the bar again nor posts another timer.
        if (barView.getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                appearDirection == APPEAR_FROM_TOP_TO_DOWN ? Gravity.TOP : Gravity.BOTTOM);
        // Added last, the bar is drawn above the parent's other children.
        parent.addView(barView, lp);
        if (duration != LENGTH_INDEFINITE) {
            // LENGTH_LONG waits 2750 ms; LENGTH_SHORT and every other value except
            // LENGTH_INDEFINITE wait 1500 ms.
            barView.postDelayed(dismissRunnable, duration == LENGTH_LONG ? 2750 : 1500);
        }
    }

    public void dismiss() {
        // Dropping the pending timer first means a manual dismiss is not followed by a second,
        // timed one.
        barView.removeCallbacks(dismissRunnable);
        // Once the bar is gone, further calls do nothing more, and show can add it again.
        if (barView.getParent() != null) {
            parent.removeView(barView);
        }
    }
}
