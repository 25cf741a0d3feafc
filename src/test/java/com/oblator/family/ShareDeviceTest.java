package com.oblator.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.oblator.module.common.NoticeActivity;
import com.oblator.module.common.ShareDeviceMoreUser;
import com.oblator.module.common.ShareDeviceUserActivity;
import com.oblator.module.common.ShareQueryUser;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import standin.StandIns;

/** Device settings -> share: who has the device, pick another guest, share it, change a guest's permissions. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {
    private static final String HALL = "A1B2C3D4E5F6";
    private static final String KITCHEN = "A1B2C3D4E5F7";
    private String alice;
    private String bob;
    private String carol;
    /**
     * Alice's home screen, started last in cloud(); each test uses it as the context for its
     * intents.
     */
    private Activity home;

    @Before
    public void cloud() throws Exception {
        // Accounts, devices and shares are added only after the reset. The login in Screens.home
        // comes last because it needs alice's account and devices in the cloud.
        StandIns.reset();
        alice = Seed.account("alice");
        bob = Seed.account("bob");
        carol = Seed.account("carol");
        StandIns.addDevice(alice, HALL, 7, "Hall");
        StandIns.addDevice(alice, KITCHEN, 7, "Kitchen");
        Seed.share(HALL, bob, 1);
        Seed.share(KITCHEN, bob, 1);
        // Carol has only Kitchen, so on Hall's picker she is the one account left to offer.
        Seed.share(KITCHEN, carol, 1);
        home = Screens.home("alice");
    }

    @Test
    public void listsGuestsAndOffersTheOthers() throws Exception {
        Intent intent = new Intent(home, ShareDeviceUserActivity.class).putExtra("mac", HALL);
        ShareDeviceUserActivity screen = UserSteps.openSettled(ShareDeviceUserActivity.class, intent);
        assertTrue(UserSteps.shows(screen, "bob"));

        // The toolbar's right button opens the picker of further guests, and Screens.next opens
        // whatever screen it started.
        screen.findViewById(R.id.toolbar_right_view).performClick();
        Activity more = Screens.next(screen);
        assertTrue(more instanceof ShareDeviceMoreUser);
        assertTrue(UserSteps.shows(more, "carol"));
        // Bob already has Hall, so the picker leaves him out.
        assertFalse(UserSteps.shows(more, "bob"));
    }

    @Test
    public void picksGuestAndSharesDevice() throws Exception {
        Intent intent = new Intent(home, ShareDeviceMoreUser.class).putExtra("mac", HALL)
                .putStringArrayListExtra("exist", new ArrayList<>(Collections.singletonList(bob)));
        ShareDeviceMoreUser screen = UserSteps.openSettled(ShareDeviceMoreUser.class, intent);
        Screens.tap(screen, "carol");
        Activity share = Screens.next(screen);
        assertTrue(share instanceof ShareQueryUser);

        Screens.tap(share, share.getString(R.string.share));

        assertEquals(1, Seed.entry(StandIns.state().shares, HALL, carol).getIntValue("power"));
        // Screens.tap looks in the dialog on top first, so this hits the dialog's OK, and the
        // screen then closes with RESULT_OK.
        Screens.tap(share, share.getString(R.string.softkey_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
    }

    @Test
    public void deviceSharedWithTheUserIsNoticedAndDevicesReload() throws Exception {
        String porch = "A1B2C3D4E5F8";
        String dave = Seed.account("dave");
        StandIns.addDevice(dave, porch, 7, "Porch");
        // Waiting for alice's two devices first means a later count of 3 can only come from the
        // shared porch.
        UserSteps.waitFor("alice's devices", () -> "2".equals(UserSteps.text(home, R.id.device_title_num)));
        // Dave's app shares porch with alice at power 1. Screens.request fails the test unless the
        // service answers code 0.
        Screens.request(dave, "update_insert_guest", "device_id", porch, "g_id", alice, "power", 1,
                "name1", "Porch", "name2", "", "name3", "");

        // The share makes the app open NoticeActivity over home, with dave's message in a dialog.
        NoticeActivity notice = UserSteps.startedOver(home, NoticeActivity.class);
        assertTrue(UserSteps.dialogShows("dave " + notice.getString(R.string.share_device_you) + porch
                + notice.getString(R.string.with_u)));
        Screens.tap(notice, notice.getString(R.string.softkey_ok));
        UserSteps.backTo(home);
        // Once the notice is confirmed and home is back, the device list must reload to three.
        UserSteps.waitFor("the shared device too", () -> "3".equals(UserSteps.text(home, R.id.device_title_num)));
    }

    @Test
    public void changesGuestPermissions() throws Exception {
        // pow 1 matches the power bob was given on Hall in cloud().
        Intent intent = new Intent(home, ShareQueryUser.class).putExtra("m_uid", bob).putExtra("m_name", "bob")
                .putExtra("type", 1).putExtra("mac", HALL).putExtra("pow", 1);
        ShareQueryUser screen = UserSteps.openSettled(ShareQueryUser.class, intent);

        // The player row opens a permissions dialog; checking its box and saving sends the new
        // power.
        screen.findViewById(R.id.member_player_layout).performClick();
        Dialog permissions = ShadowDialog.getLatestDialog();
        ((CheckBox) permissions.findViewById(R.id.func_icon_check)).setChecked(true);
        permissions.findViewById(R.id.save_btn).performClick();
        StartRunner.settle(screen, 1500);

        assertEquals(3, Seed.entry(StandIns.state().shares, HALL, bob).getIntValue("power"));
    }

    @Test
    public void deviceNotOnThePhoneClosesShareScreen() throws Exception {
        // FFFFFFFFFFFF is no device of alice, so the screen finishes itself while opening.
        Intent intent = new Intent(home, ShareQueryUser.class).putExtra("m_uid", bob).putExtra("mac", "FFFFFFFFFFFF");
        assertTrue(UserSteps.openSettled(ShareQueryUser.class, intent).isFinishing());
    }
}
