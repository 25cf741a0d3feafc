package com.oblator.family;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblator.start.StartRunner;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test steps a user takes: log in through the app's start, open a screen, tap, read what is shown. */
public final class Screens {
    private Screens() {
    }

    /** Starts the program with a saved login of user (made in the cloud stand-in) and returns home. */
    public static Activity home(String user) throws Exception {
        return StartRunner.start(user, "secret1");
    }

    /** Opens a screen with the intent its caller builds, and lets it load. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StartRunner.settle(activity, 1500);
        return activity;
    }

    /** Opens the screen the given one has just started. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Taps the view showing text (in the screen, or in the dialog on top of it), then lets the screen run. */
    public static void tap(Activity activity, String text) throws Exception {
        View view = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            view = find(dialog.getWindow().getDecorView(), text);
        }
        if (view == null) {
            view = find(activity.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown in " + StartRunner.visibleTexts(activity));
        }
        // a row's text is tapped through the clickable row that holds it
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        StartRunner.settle(activity, 1500);
    }

    public static boolean shows(Activity activity, String text) {
        return StartRunner.visibleTexts(activity).contains(text);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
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
        return null;
    }
}
