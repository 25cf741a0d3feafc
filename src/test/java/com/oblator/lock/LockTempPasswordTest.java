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

import com.oblator.module.tuya.LockAddTempPwdActivity;
import com.oblator.module.tuya.LockTempDeleteActivity;
import com.oblator.module.tuya.LockTempListActivity;
import com.oblator.swit.oblator.R;
import com.tuya.smart.home.sdk.TuyaCloud;
import com.tuya.smart.optimus.lock.api.bean.TempPassword;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Temporary passwords of the lock (settings, "Temp pwd"): add one, see it listed, delete it. */
@RunWith(RobolectricTestRunner.class)
public class LockTempPasswordTest extends LockSteps {

    @Test
    public void addsListsAndDeletesATemporaryPassword() throws Exception {
        LockTempListActivity list = openFromHome(LockTempListActivity.class, "device_id", LOCK_MAC);
        tap(list.findViewById(R.id.toolbar_right_view));
        LockAddTempPwdActivity add = next(list, LockAddTempPwdActivity.class);
        nameIt(add, "Guest");
        // The random button fills in the password, so the only things these tests vary are the
        // name and the lock's state.
        tap(add.findViewById(R.id.lock_temp_radom_btn));
        tap(add.findViewById(R.id.toolbar_right_view));
        settle(add);

        // get(0) relies on freshClouds leaving no passwords, so the new one is the first stored.
        TempPassword stored = TuyaCloud.getTempPasswords(LOCK).get(0);
        assertEquals("Guest", stored.name);
        deliver(add, list);
        assertTrue(shows(list, "Guest"));
        // Working is the status the list is expected to show for the newly added password.
        assertTrue(shows(list, "Working"));

        // Tapping the row by its name opens the delete screen for that password.
        tapText(list.findViewById(R.id.lock_recycle), "Guest");
        LockTempDeleteActivity delete = next(list, LockTempDeleteActivity.class);
        tap(delete.findViewById(R.id.temp_lock_delete));
        settle(delete);
        assertTrue(TuyaCloud.getTempPasswords(LOCK).isEmpty());
        deliver(delete, list);
        assertFalse(shows(list, "Guest"));
    }

    /** A password needs a name: without one nothing reaches the lock. */
    @Test
    public void passwordWithoutANameIsNotSaved() throws Exception {
        LockTempListActivity list = openFromHome(LockTempListActivity.class, "device_id", LOCK_MAC);
        tap(list.findViewById(R.id.toolbar_right_view));
        LockAddTempPwdActivity add = next(list, LockAddTempPwdActivity.class);
        tap(add.findViewById(R.id.lock_temp_radom_btn));
        tap(add.findViewById(R.id.toolbar_right_view));
        assertTrue(showsSoon(add, "Please input the name"));
        assertTrue(TuyaCloud.getTempPasswords(LOCK).isEmpty());
    }

    /** An offline lock can't take a new password: its answer is shown. */
    @Test
    public void offlineLockRefusesTheNewPassword() throws Exception {
        // The lock is set offline before any screen opens, so it is offline from the start.
        TuyaCloud.setOnline(LOCK, false);
        LockTempListActivity list = openFromHome(LockTempListActivity.class, "device_id", LOCK_MAC);
        tap(list.findViewById(R.id.toolbar_right_view));
        LockAddTempPwdActivity add = next(list, LockAddTempPwdActivity.class);
        nameIt(add, "Guest");
        tap(add.findViewById(R.id.lock_temp_radom_btn));
        tap(add.findViewById(R.id.toolbar_right_view));
        assertTrue(showsSoon(add, "lock is offline"));
        assertTrue(TuyaCloud.getTempPasswords(LOCK).isEmpty());
    }

    /**
     * Taps the name row, types into the dialog that opens, and confirms. Each dialogView call
     * looks up the latest dialog.
     */
    private static void nameIt(LockAddTempPwdActivity add, String name) throws Exception {
        tap(add.findViewById(R.id.lock_temp_name_layout));
        ((EditText) dialogView().findViewById(R.id.input_name_edit)).setText(name);
        tap(dialogView().findViewById(R.id.input_name_ok));
        settle(add);
    }
}
