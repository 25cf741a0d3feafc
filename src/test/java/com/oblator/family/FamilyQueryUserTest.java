package com.oblator.family;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.oblator.module.common.FamilyQueryUser;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** The admin opens a member of the family and gives them the timer permission. */
@RunWith(RobolectricTestRunner.class)
public class FamilyQueryUserTest {

    @Test
    public void adminChangesMemberPermissions() throws Exception {
        StandIns.reset();
        String alice = Seed.account("alice");
        String bob = Seed.account("bob");
        Seed.member(alice, bob, true, 1);
        Activity home = Screens.home("alice");
        // Extras as the screen reads them: the member's uid and name, the family id alice and the
        // current power 1.
        Intent intent = new Intent(home, FamilyQueryUser.class).putExtra("m_uid", bob).putExtra("m_name", "bob")
                .putExtra("type", 1).putExtra("f_id", alice).putExtra("pow", 1);
        FamilyQueryUser screen = UserSteps.openSettled(FamilyQueryUser.class, intent);

        screen.findViewById(R.id.member_player_layout).performClick();
        Dialog permissions = ShadowDialog.getLatestDialog();
        ((CheckBox) permissions.findViewById(R.id.func_timer_check)).setChecked(true);
        permissions.findViewById(R.id.save_btn).performClick();
        StartRunner.settle(screen, 1500);

        // Ticking the timer permission raises bob's stored power from the seeded 1 to 5.
        assertEquals(5, Seed.entry(StandIns.state().families, alice, bob).getIntValue("power"));
    }
}
