package com.oblator.lock;

import static com.oblator.testsupport.UserSteps.deliver;
import static com.oblator.testsupport.UserSteps.next;
import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.shows;
import static com.oblator.testsupport.UserSteps.showsSoon;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.oblator.module.tuya.LockAddUserActivity;
import com.oblator.module.tuya.LockUserActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.recycleview.WanRecycleView;
import com.tuya.smart.home.sdk.TuyaCloud;
import com.tuya.smart.optimus.lock.api.bean.UnlockRelation;
import com.tuya.smart.optimus.lock.api.bean.WifiLockUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lock's users (settings, "Locker user"): the list, adding a user with a fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class LockUserTest extends LockSteps {

    @Test
    public void addsAUserWithAFingerprint() throws Exception {
        // Bob is added with a card relation, so the list has a row to show when it opens.
        TuyaCloud.addLockUser(LOCK, "Bob", new UnlockRelation("unlock_card", 2));
        LockUserActivity users = openFromHome(LockUserActivity.class, "device_id", LOCK_MAC);
        assertTrue(shows(users, "Bob"));

        tap(users.findViewById(R.id.toolbar_right_view));
        LockAddUserActivity add = next(users, LockAddUserActivity.class);
        type(add, 0, "Carol");
        // Row 1 is the fingerprint number, so the stored relation is expected to be
        // unlock_fingerprint with number 5.
        type(add, 1, "5");
        tap(add.findViewById(R.id.toolbar_right_view));
        settle(add);

        WifiLockUser carol = TuyaCloud.getLockUsers(LOCK).get(2);
        assertEquals("Carol", carol.userName);
        assertEquals("unlock_fingerprint", carol.unlockRelations.get(0).unlockType);
        assertEquals(5, carol.unlockRelations.get(0).passwordNumber);
        deliver(add, users);
        RecyclerView list = ((WanRecycleView) users.findViewById(R.id.lock_recycle)).getRefreshableView();
        // Rows are only built once laid out, so scrolling to the last position lets shows find the
        // newest row.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the user scrolls down the list
        settle(users);
        assertTrue(shows(users, "Carol"));
    }

    /** A number above 999 is refused and nothing is kept for it. */
    @Test
    public void unlockNumberAboveThreeDigitsIsRefused() throws Exception {
        LockUserActivity users = openFromHome(LockUserActivity.class, "device_id", LOCK_MAC);
        tap(users.findViewById(R.id.toolbar_right_view));
        LockAddUserActivity add = next(users, LockAddUserActivity.class);
        tapText(add.findViewById(R.id.lock_add_recycle_view), "Add a password number");
        EditText field = dialogView().findViewById(R.id.input_name_edit);
        // Removing every input filter lets four characters reach the field, which the dialog's
        // three-character limit would otherwise stop.
        field.setFilters(new android.text.InputFilter[0]); // as a paste past the 3-character box
        field.setText("1000");
        tap(dialogView().findViewById(R.id.input_name_ok));
        assertTrue(showsSoon(add, "should be integer from 0 - 999"));
        // No unlock password row appears, so nothing was kept for the refused number.
        assertFalse(shows(add, "unlock password"));
    }

    /** Taps group row group (0 name, 1 fingerprint, 2 password, 3 card), types the value, confirms. */
    private static void type(LockAddUserActivity add, int group, String value) throws Exception {
        // Row titles in group order. The group picks one, and a value outside 0 to 3 throws on the
        // array.
        String[] titles = {"Name", "Add the fingerprint number", "Add a password number", "Add a door card number"};
        tapText(add.findViewById(R.id.lock_add_recycle_view), titles[group]);
        ((EditText) dialogView().findViewById(R.id.input_name_edit)).setText(value);
        tap(dialogView().findViewById(R.id.input_name_ok));
        settle(add);
    }
}
