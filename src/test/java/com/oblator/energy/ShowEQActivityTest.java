/*
 * Checks the total kWh that the energy screen shows on its day, week, month and year pages. One
 * test covers a single socket and one covers all of a user's devices. Setup seeds two hourly
 * readings of today, 1.5 and 0.5 kWh, so every page totals 2.0000.
 */
package com.oblator.energy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.oblator.family.Screens;
import com.oblator.swit.oblator.R;
import com.oblator.swit.oblator.elanbon.ShowEQActivity;
import com.oblator.testsupport.UserSteps;
import com.oblator.utils.PasswordEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandIns;

/** Energy use of a socket (device settings) and of all the user's devices (Me tab), by day, week, month, year. */
@RunWith(RobolectricTestRunner.class)
public class ShowEQActivityTest {
    static final String SOCKET = "A1B2C3D4E5F6";
    private Activity home;

    @Before
    public void cloud() throws Exception {
        StandIns.reset();
        String alice = StandIns.addAccount("alice", PasswordEncoder.encode("secret1"));
        StandIns.addDevice(alice, SOCKET, 7, "Heater");
        // Energy keys are hours: today's yyyyMMdd number times 100 plus the hour, so hour 7 is the
        // date digits followed by 07.
        long today = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date())) * 100;
        StandIns.state().addEnergy(SOCKET, today + 7, 1.5f, 800f);
        StandIns.state().addEnergy(SOCKET, today + 8, 0.5f, 300f);
        home = Screens.home("alice");
    }

    /** The total kWh the page of the given tab shows (0 day, 1 week, 2 month, 3 year). */
    static String totalKwh(ShowEQActivity screen, int page) {
        // A page is found by the section_number argument its fragment carries, not by its position
        // in the fragment manager.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("section_number") == page) {
                return ((TextView) f.getView().findViewById(R.id.show_eq_total_kwh)).getText().toString();
            }
        }
        // Reaching here means no fragment for that page was created.
        throw new AssertionError("no page " + page);
    }

    @Test
    public void socketUseByDayWeekMonthYear() throws Exception {
        ShowEQActivity screen = UserSteps.openSettled(ShowEQActivity.class, new Intent(home, ShowEQActivity.class).putExtra("mac", SOCKET));
        // 1.5 + 0.5 kWh, shown with four decimals.
        assertEquals("2.0000", totalKwh(screen, 0));
        int[] tabs = {R.id.show_week, R.id.show_month, R.id.show_year};
        for (int page = 1; page <= 3; page++) {
            // The tab ids start at the week page, so page 1 uses tabs[0].
            screen.findViewById(tabs[page - 1]).performClick();
            // Gives the newly shown page time to load its data before its total is read.
            com.oblator.start.StartRunner.settle(screen, 1500);
            assertEquals("2.0000", totalKwh(screen, page));
        }
    }

    @Test
    public void allDevicesOfTheUserFromMeTab() throws Exception {
        // Opened with the user id instead of a mac, the screen covers all the user's devices; the
        // socket is the only one here, hence the same 2.0000.
        String uid = StandIns.state().findAccount("alice", null).uid;
        ShowEQActivity screen = UserSteps.openSettled(ShowEQActivity.class, new Intent(home, ShowEQActivity.class).putExtra("uid", uid));
        assertEquals("2.0000", totalKwh(screen, 0));
    }
}
