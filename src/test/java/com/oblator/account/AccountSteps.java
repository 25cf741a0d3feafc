package com.oblator.account;

import static com.oblator.testsupport.UserSteps.idle;
import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.shows;
import static com.oblator.testsupport.UserSteps.startHome;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.views.DragImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import org.robolectric.shadows.ShadowDialog;

/** What a user does on the account screens, for the tests of this package. */
final class AccountSteps {
    private AccountSteps() {
    }

    /**
     * Starts the app with a saved login of the account, which has one device; waits until the
     * Devices tab counts it and its spinner is off, then opens the Me tab.
     */
    static MainActivity meTab(String user, String pass) throws Exception {
        MainActivity main = startHome(user, pass);
        waitFor("the devices to load", () -> "1".equals(text(main, R.id.device_title_num))
                && main.findViewById(R.id.title_refresh).getVisibility() != View.VISIBLE);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        settle(main);
        return main;
    }

    /** Waits until the screen shows the text (a message, an error line, a snackbar ...). */
    static void waitForText(Activity screen, String text) throws InterruptedException {
        waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(),
                () -> shows(screen, text));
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
