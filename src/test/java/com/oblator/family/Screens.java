package com.oblator.family;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblator.start.StartRunner;
import com.oblator.testsupport.UserSteps;

import org.robolectric.shadows.ShadowDialog;

/** Test steps a user takes: log in through the app's start, open a screen, tap, read what is shown. */
public final class Screens {
    private Screens() {
    }

    /** Starts the program with a saved login of user (made in the cloud stand-in) and returns home. */
    public static Activity home(String user) throws Exception {
        return StartRunner.start(user, "secret1");
    }

    /** Opens the screen the given one has just started. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen: " + intent);
        }
        return UserSteps.openSettled(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Taps the view showing text (in the dialog on top, or in the screen), then lets the screen run. */
    public static void tap(Activity activity, String text) throws Exception {
        View target = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            target = find(dialog.getWindow().getDecorView(), text);
        }
        if (target == null) {
            target = find(activity.getWindow().getDecorView(), text);
        }
        if (target == null) {
            throw new AssertionError("nothing to tap shows \"" + text + "\": " + StartRunner.visibleTexts(activity));
        }
        target.performClick();
        StartRunner.settle(activity, 1500);
    }

    /** The clickable view showing text, or holding a text view that shows it (a row, a button). */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view.isClickable() && holds(view, text)) {
            return view;
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).isShown() && holds(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
