package com.oblator.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.oblator.module.common.FamilyMemNameEditActivity;
import com.oblator.module.common.FamilyQueryUser;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** "Add member" in the admin's family: name the account, then invite it. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemNameEditActivityTest {
    private String alice;
    private String bob;

    @Before
    public void cloud() throws Exception {
        StandIns.reset();
        alice = Seed.account("alice");
        bob = Seed.account("bob");
    }

    private FamilyMemNameEditActivity typeAccount(String account) throws Exception {
        Activity home = Screens.home("alice");
        Intent intent = new Intent(home, FamilyMemNameEditActivity.class).putExtra("family_id", alice).putExtra("share_type", 0);
        FamilyMemNameEditActivity screen = UserSteps.openSettled(FamilyMemNameEditActivity.class, intent);
        ((EditText) screen.findViewById(R.id.account_edit_text)).setText(account);
        screen.findViewById(R.id.next_btn).performClick();
        StartRunner.settle(screen, 1500);
        return screen;
    }

    @Test
    public void invitesAccountIntoFamily() throws Exception {
        Activity member = Screens.next(typeAccount("bob"));
        assertTrue(member instanceof FamilyQueryUser);
        assertTrue(UserSteps.shows(member, "bob"));

        Screens.tap(member, member.getString(R.string.add_member));

        // The invitation is stored before bob answers it, so agree is false.
        assertFalse(Seed.entry(StandIns.state().families, alice, bob).getBooleanValue("agree"));
        // Ok on the confirmation closes the member screen with RESULT_OK.
        Screens.tap(member, member.getString(R.string.softkey_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());
    }

    @Test
    public void unknownAccountIsShownAsError() throws Exception {
        FamilyMemNameEditActivity screen = typeAccount("nobody");
        TextView error = screen.findViewById(R.id.error_text);
        // With an unknown account the user stays on this screen, and the error text is shown.
        assertEquals(screen.getString(R.string.user_not_exist), error.getText().toString());
        assertTrue(error.isShown());
    }
}
