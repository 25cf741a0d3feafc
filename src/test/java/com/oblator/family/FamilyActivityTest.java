package com.oblator.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblator.module.common.FamilyActivity;
import com.oblator.module.common.LoginGuideActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.NewLoginActivity;
import com.oblator.module.common.NoticeActivity;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** Me tab -> family management: the families the user is in or invited to. */
@RunWith(RobolectricTestRunner.class)
public class FamilyActivityTest {
    private String alice;
    private String bob;

    @Before
    public void cloud() throws Exception {
        StandIns.reset();
        alice = Seed.account("alice");
        bob = Seed.account("bob");
        // bob's entry in alice's family starts as not agreed, which the accept and refuse tests
        // then change.
        Seed.member(alice, bob, false, 1);
    }

    private FamilyActivity openAsBob() throws Exception {
        Activity home = Screens.home("bob");
        return UserSteps.openSettled(FamilyActivity.class, new Intent(home, FamilyActivity.class));
    }

    @Test
    public void acceptsInvitation() throws Exception {
        FamilyActivity screen = openAsBob();
        // The first row is alice's family, the only one bob is in.
        View row = ((RecyclerView) screen.findViewById(R.id.family_recycle)).getChildAt(0);
        assertEquals("alice", ((TextView) row.findViewById(R.id.family_item_name)).getText().toString());

        row.findViewById(R.id.family_member_agree).performClick();
        StartRunner.settle(screen, 1500);

        assertTrue(Seed.entry(StandIns.state().families, alice, bob).getBooleanValue("agree"));
        assertEquals(View.GONE, row.findViewById(R.id.family_member_agree).getVisibility());
    }

    @Test
    public void invitationIsNoticedAndOkOpensFamilies() throws Exception {
        String carol = Seed.account("carol");
        Activity home = Screens.home("bob");
        // carol invites bob through the cloud while bob's home screen is up; the home screen
        // answers by starting the notice screen.
        Screens.request(carol, "insert_update_family", "mem_name", "bob", "power", 1, "type", 1);

        NoticeActivity notice = UserSteps.startedOver(home, NoticeActivity.class);
        assertTrue(UserSteps.dialogShows("carol " + notice.getString(R.string.invite_join_family)));
        Screens.tap(notice, notice.getString(R.string.softkey_ok));
        // Ok on the notice dialog goes on to the family list.
        assertTrue(Screens.next(notice) instanceof FamilyActivity);
    }

    @Test
    public void invitationOfTheAccountLoggedOutIsNotNoticedToTheNext() throws Exception {
        String ida = Seed.account("ida");
        String hal = Seed.account("hal");
        // gus logs in, then logs out from the Me tab (tab 2), and hal logs in through the guide
        // and login screens, so the app keeps running across the change of account.
        Activity home = Screens.home("gus");
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        Screens.tap(home, UserSteps.text(R.string.logout));
        Activity guide = UserSteps.awaitNext(home, LoginGuideActivity.class);
        UserSteps.tap(guide, R.id.login_btn);
        Activity login = UserSteps.awaitNext(guide, NewLoginActivity.class);
        UserSteps.type(login, R.id.account_edit_text, "hal");
        UserSteps.type(login, R.id.pwd_edit_text, "secret1");
        UserSteps.tap(login, R.id.next_btn);
        Activity halHome = UserSteps.awaitNext(login, MainActivity.class);
        UserSteps.settle(halHome);

        // An invitation to gus, who is now logged out, must open nothing on hal's home screen.
        Screens.request(ida, "insert_update_family", "mem_name", "gus", "power", 1, "type", 1);
        UserSteps.settle(halHome);
        UserSteps.nothingOpened(halHome);
        // Only the invitation to hal reaches a notice screen, on the notice topic built from hal's
        // uid.
        Screens.request(ida, "insert_update_family", "mem_name", "hal", "power", 1, "type", 1);
        NoticeActivity notice = UserSteps.startedOver(halHome, NoticeActivity.class);
        assertEquals("/" + hal + "/notice", notice.getIntent().getStringExtra("topic"));
        assertTrue(UserSteps.dialogShows("ida " + notice.getString(R.string.invite_join_family)));
    }

    @Test
    public void refusesInvitation() throws Exception {
        FamilyActivity screen = openAsBob();
        RecyclerView list = screen.findViewById(R.id.family_recycle);
        list.getChildAt(0).findViewById(R.id.family_member_refuse).performClick();
        StartRunner.settle(screen, 1500);

        assertNull(Seed.entry(StandIns.state().families, alice, bob));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
