package com.oblator.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblator.module.common.MainActivity;
import com.oblator.start.StartRunner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What a user does on the app's screens, and how the tests let the app run meanwhile, for the tests
 * of every screen: the start to the home screen, screens opened as Android opens them, taps, what the
 * screens show, waits for the stand-ins' answers.
 */
public final class UserSteps {
    /** How long a wait for an answer of the stand-ins may take before the test fails. */
    private static final long TIMEOUT_MS = 30000;

    private UserSteps() {
    }

    /** The app under test. */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A text of the app's resources, as the screens show it. */
    public static String text(int id) {
        return app().getString(id);
    }

    /** Starts the app with a saved login of that account and checks that it reached the home screen. */
    public static MainActivity startHome(String user, String pass) throws Exception {
        Activity screen = StartRunner.start(user, pass);
        assertEquals(MainActivity.class, screen.getClass());
        return (MainActivity) screen;
    }

    /** Builds a screen with the intent its caller builds; only what it posts at once runs (100 ms). */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(100);
        return activity;
    }

    /** Starts a screen with the intent its caller builds and lets it load (1.5 s). */
    public static <T extends Activity> T openSettled(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle(activity);
        return activity;
    }

    /** Starts a screen with the intent its caller builds; the window gets the focus as on a phone, the screen 1.5 s to load. */
    public static <T extends Activity> T openFocused(Class<T> screen, Intent intent) throws InterruptedException {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        c.windowFocusChanged(true);
        settle(c.get());
        return c.get();
    }

    /** The screen the last tap started (for a result or not), built and shown as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent intent = forResult != null ? forResult.intent : shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return openFocused(type, intent);
    }

    /** Waits until the screen starts the next one, checks which, and opens it with that intent. */
    public static <T extends Activity> T awaitNext(Activity from, Class<T> screen) throws InterruptedException {
        return open(screen, started(from, screen));
    }

    /** Waits until the screen starts the next one, checks which, and returns its intent. */
    public static Intent started(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(screen.getSimpleName() + " to be started by " + from.getClass().getSimpleName(),
                () -> (next[0] = nextScreen(from)) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * A screen the app starts on its own over the one shown (a notice): waits until it is started,
     * then, as Android does, the screen below pauses and the new one opens on top.
     */
    public static <T extends Activity> T startedOver(Activity below, Class<T> screen) throws InterruptedException {
        Intent intent = started(below, screen);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(below);
        return openFocused(screen, intent);
    }

    /** The screen on top finished: the one below comes back to the front (resumes) and runs 1.5 s. */
    public static void backTo(Activity below) throws InterruptedException {
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(below);
        settle(below);
    }

    /** No screen of the app was opened (the system's permission dialog does not count). */
    public static void nothingOpened(Activity from) {
        Intent next = nextScreen(from);
        assertEquals("a screen was opened: " + next, null, next);
    }

    /** The next screen the activity opened, skipping the system's permission dialog. */
    private static Intent nextScreen(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        while (i != null && i.getComponent() == null) {
            i = shadowOf(from).getNextStartedActivity();
        }
        return i;
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    public static void deliver(Activity child, Activity parent) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertNotNull(started);
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(parent);
    }

    /** Lets the screen run for 1.5 s: main-looper tasks, background replies, permission requests. */
    public static void settle(Activity a) throws InterruptedException {
        StartRunner.settle(a, 1500);
    }

    /** Lets the main looper run, for virtual time millis. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits (the stand-ins answer on other threads) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            idle(50);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** A tap a user makes after a short pause (the app drops taps closer than 500 ms); what it posts runs. */
    public static void tap(View v) {
        assertNotNull("nothing to tap", v);
        UserPause.pause();
        v.performClick();
        idle(0);
    }

    /** Taps the view with that id. */
    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** Taps the text where a user would: the nearest view around it that takes clicks. */
    public static void tapText(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no \"" + text + "\" shown", v);
        tap(clickable(v));
    }

    /** Taps the text on the screen where a user would. */
    public static void tapText(Activity screen, String text) {
        tapText(screen.getWindow().getDecorView(), text);
    }

    /** Taps the entry with that text in the dialog on top. */
    public static void tapInDialog(String text) {
        tap(inDialog(text));
    }

    /** The view itself, or the nearest view around it, that takes clicks. */
    public static View clickable(View v) {
        while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Types into the text field. */
    public static void type(EditText field, String text) {
        field.setText(text);
        idle(0);
    }

    /** Types into the text field with that id. */
    public static void type(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        assertNotNull("no field " + screen.getResources().getResourceEntryName(id), field);
        type(field, text);
    }

    /** Whether the screen (or a dialog it owns) shows the text. */
    public static boolean shows(Activity a, String text) {
        return StartRunner.visibleTexts(a).contains(text);
    }

    /** Whether the screen shows the text within a few seconds (a snackbar shows for 1.5 s). */
    public static boolean showsSoon(Activity a, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            if (shows(a, text)) {
                return true;
            }
            StartRunner.settle(a, 60);
        }
        return false;
    }

    /** Whether the dialog on top is shown and holds the entry with that text (not, say, a loading dialog before it). */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null;
    }

    /** The view showing exactly that text in the latest dialog. */
    public static View inDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", d);
        View v = withText(d.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", v);
        return v;
    }

    /** The view (this one or one inside it) showing exactly that text, shown or not. */
    public static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view (this one or one inside it) whose text is that one, spaces around it aside. */
    public static View shownWithText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = shownWithText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a user taps to hit the text: its view in the dialog on top, else on the screen, or the clickable view around it. */
    public static View clickableShowing(Activity a, String text) {
        View v = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            v = shownWithText(dialog.getWindow().getDecorView(), text);
        }
        if (v == null) {
            v = shownWithText(a.getWindow().getDecorView(), text);
        }
        assertNotNull("no \"" + text + "\" shown in " + StartRunner.visibleTexts(a), v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The text of the text view with that id in parent. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the text view with that id on the screen. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of the list at that position, as laid out. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    /** The shown row of the list that holds that text, or null. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The fragment of that type, looked for in the fragments of fm and the fragments they hold. */
    public static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f != null && f.isAdded()) {
                F inner = find(f.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
