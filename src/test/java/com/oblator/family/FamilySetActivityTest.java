package com.oblator.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.oblator.module.common.FamilyActivity;
import com.oblator.module.common.FamilySetActivity;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** A family's members; its admin disbands it, a member quits it. */
@RunWith(RobolectricTestRunner.class)
public class FamilySetActivityTest {
    private String alice;
    private String bob;

    @Before
    public void cloud() throws Exception {
        StandIns.reset();
        alice = Seed.account("alice");
        bob = Seed.account("bob");
        // bob is an agreed member of alice's family, so he appears in her member list and can quit
        // it.
        Seed.member(alice, bob, true, 1);
    }

    @Test
    public void adminDisbandsOwnFamily() throws Exception {
        Activity home = Screens.home("alice");
        FamilyActivity families = UserSteps.openSettled(FamilyActivity.class, new Intent(home, FamilyActivity.class));
        // Tapping the family's name in the list opens its detail screen.
        Screens.tap(families, "alice");
        Activity screen = Screens.next(families);
        assertTrue(UserSteps.shows(screen, "bob"));

        Screens.tap(screen, screen.getString(R.string.disband_family));
        // Each action asks for confirmation in a dialog, and this second tap confirms it.
        Screens.tap(screen, screen.getString(R.string.confirm));

        assertFalse(StandIns.state().families.containsKey(alice));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void memberQuitsFamily() throws Exception {
        Activity home = Screens.home("bob");
        Intent intent = new Intent(home, FamilySetActivity.class).putExtra("name", "alice").putExtra("id", alice);
        FamilySetActivity screen = UserSteps.openSettled(FamilySetActivity.class, intent);

        Screens.tap(screen, screen.getString(R.string.quit_family));
        Screens.tap(screen, screen.getString(R.string.confirm));

        // Quitting removes only bob's entry; alice's family itself stays.
        assertNull(Seed.entry(StandIns.state().families, alice, bob));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
