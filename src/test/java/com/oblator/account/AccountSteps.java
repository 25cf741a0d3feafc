package com.oblator.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserPause;
import com.oblator.utils.views.DragImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What a user does on the account screens, for the tests of this package. */
final class AccountSteps {
    private static final long TIMEOUT_MS = 15000;

    private AccountSteps() {
    }

    /**
     * A tap. The screens drop taps that come within 500 ms of the one before
     * (DeviceUtils.isIntervalElapsed), so a user's pause comes first.
     */
    static void tap(View view) throws InterruptedException {
        UserPause.pause();
        view.performClick();
        idle(0);
    }

    /** Lets the main looper run, for virtual time millis. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits (cloud replies come back on a background thread) until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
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

    /** Waits until the screen shows the text (a message, an error line, a snackbar ...). */
    static void waitForText(Activity screen, String text) throws InterruptedException {
        waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(),
                () -> StartRunner.visibleTexts(screen).contains(text));
    }

    /** Waits until the screen starts the next one and checks which; returns its intent. */
    static Intent started(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName() + " to be started by " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits until the screen starts the next one, checks which, and opens it with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        return open(screen, started(from, screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(100);
        return activity;
    }

    /** Types into the text field with that id (the account screens build theirs in code). */
    static void type(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        assertNotNull("no field " + screen.getResources().getResourceEntryName(id), field);
        field.setText(text);
        idle(0);
    }

    /** Types a code into MyVercodeInputLayout / CodeInputView: the boxes they build, one digit each. */
    static void typeCode(ViewGroup codeBoxes, String code) {
        if (codeBoxes.getChildCount() == 0) {
            // MyVercodeInputLayout builds its boxes when it is first drawn.
            codeBoxes.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));
        }
        for (int i = 0; i < code.length(); i++) {
            ((EditText) codeBoxes.getChildAt(i)).setText(code.substring(i, i + 1));
            idle(0);
        }
    }

    /** Taps the entry with that text in the dialog on top (an AlertView sheet, a QMUI dialog ...). */
    static void tapInDialog(String label) throws InterruptedException {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        View found = find(dialog.getWindow().getDecorView(), label);
        assertNotNull("no \"" + label + "\" in the dialog", found);
        tap(found);
    }

    /** Whether the dialog on top is shown and holds the entry with that text (not, say, a loading dialog before it). */
    static boolean dialogShows(String label) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), label) != null;
    }

    private static View find(View view, String label) {
        if (view instanceof android.widget.TextView && label.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The slide check in the bottom sheet: drag the slider under the picture until the piece is where the gap is (0.637 of the width). */
    static void solveDragCheck() {
        QMUIBottomSheet sheet = (QMUIBottomSheet) ShadowDialog.getLatestDialog();
        assertNotNull("no slide check shown", sheet);
        DragImageView drag = (DragImageView) sheet.getContentView().findViewById(R.id.dragView);
        if (drag.getWidth() == 0) {
            drag.layout(0, 0, 480, 320);
        }
        // The slider is the 40 dp strip at the bottom of the view; the piece moves with it.
        float y = drag.getHeight() - 20 * drag.getResources().getDisplayMetrics().density;
        float to = 5 + 0.637f * drag.getWidth();
        long t = SystemClock.uptimeMillis();
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to, y, 0));
        // The screen moves on 2 s after a passed check.
        idle(2100);
    }
}
