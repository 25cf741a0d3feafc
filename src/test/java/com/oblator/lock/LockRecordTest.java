package com.oblator.lock;

import static com.oblator.testsupport.UserSteps.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblator.module.tuya.LockRecordActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.tuya.smart.home.sdk.TuyaCloud;
import com.tuya.smart.optimus.lock.api.bean.UnlockRelation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lock's unlock records (settings, "Record"). */
@RunWith(RobolectricTestRunner.class)
public class LockRecordTest extends LockSteps {

    @Test
    public void showsWhoOpenedTheLockAndHow() throws Exception {
        // The relation's type and number match the unlock reported below, which is what ties that
        // record to Bob.
        TuyaCloud.addLockUser(LOCK, "Bob", new UnlockRelation("unlock_fingerprint", 3));
        long when = System.currentTimeMillis() - 60000;
        TuyaCloud.reportUnlock(LOCK, "unlock_fingerprint", 3, when);
        LockRecordActivity records = openFromHome(LockRecordActivity.class, "device_id", LOCK_MAC);
        assertTrue(shows(records, "Bob"));
        assertTrue(shows(records, "Finger Unlock"));
        // The expected time goes through the app's own formatter, so the check holds whatever
        // format it produces.
        assertTrue(shows(records, DeviceUtils.formatTimestamp(when, true)));
    }

    @Test
    public void aRefreshThatFindsNoRecordsLeavesNoOldOnes() throws Exception {
        TuyaCloud.addLockUser(LOCK, "Bob", new UnlockRelation("unlock_fingerprint", 3));
        TuyaCloud.reportUnlock(LOCK, "unlock_fingerprint", 3, System.currentTimeMillis() - 60000);
        LockRecordActivity records = openFromHome(LockRecordActivity.class, "device_id", LOCK_MAC);
        assertTrue(shows(records, "Bob"));
        TuyaCloud.addLock(home, LOCK, "Door"); // the lock is paired anew: the cloud keeps none of its records
        pullDown(records, records.findViewById(R.id.lock_recycle));
        assertFalse(shows(records, "Bob"));
    }
}
