package com.oblator.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.oblator.family.Screens;
import com.oblator.swit.oblator.EQPriceSetting;
import com.oblator.swit.oblator.R;
import com.oblator.swit.oblator.elanbon.EQSPecialPriceSetting;
import com.oblator.testsupport.UserSteps;
import com.oblator.utils.PasswordEncoder;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandIns;

/** Energy screen -> more -> price setting: the normal price and a special price window. */
@RunWith(RobolectricTestRunner.class)
public class PriceSettingTest {
    /**
     * The same socket mac as the energy view tests, seeded here as kind 7 for alice.
     */
    private static final String SOCKET = ShowEQActivityTest.SOCKET;
    private Activity home;

    @Before
    public void cloud() throws Exception {
        StandIns.reset();
        String alice = StandIns.addAccount("alice", PasswordEncoder.encode("secret1"));
        StandIns.addDevice(alice, SOCKET, 7, "Heater");
        home = Screens.home("alice");
    }

    /**
     * Null until a screen has sent a price for the socket, which the rejection tests rely on.
     */
    private static JSONObject prices() {
        return StandIns.state().prices.get(SOCKET);
    }

    @Test
    public void savesPrice() throws Exception {
        EQPriceSetting screen = UserSteps.openSettled(EQPriceSetting.class, new Intent(home, EQPriceSetting.class).putExtra("mac", SOCKET));
        ((EditText) screen.findViewById(R.id.show_eq_price_edit)).setText("0.5");
        Screens.tap(screen, screen.getString(R.string.save_label));

        assertEquals(0.5, prices().getDoubleValue("price"), 1e-6);
        // The screen sets RESULT_OK once the save is accepted.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void priceThatIsNoNumberIsNotSent() throws Exception {
        EQPriceSetting screen = UserSteps.openSettled(EQPriceSetting.class, new Intent(home, EQPriceSetting.class).putExtra("mac", SOCKET));
        ((EditText) screen.findViewById(R.id.show_eq_price_edit)).setText("");
        Screens.tap(screen, screen.getString(R.string.save_label));
        assertNull(prices());
    }

    private EQSPecialPriceSetting specialWindow(String start, String end) throws Exception {
        EQSPecialPriceSetting screen = UserSteps.openSettled(EQSPecialPriceSetting.class,
                new Intent(home, EQSPecialPriceSetting.class).putExtra("mac", SOCKET));
        // Turns the special price on before the wheels and the price are set.
        screen.findViewById(R.id.enable_layout).performClick();
        // The hour wheels are driven through the screen's own onItemSelected, passing the hour
        // text and its number as the position, so "08" gives position 8.
        screen.onItemSelected(screen.findViewById(R.id.main_wheel_left), start, Integer.parseInt(start));
        screen.onItemSelected(screen.findViewById(R.id.main_wheel_right), end, Integer.parseInt(end));
        ((EditText) screen.findViewById(R.id.show_eq_sp_price)).setText("0.3");
        Screens.tap(screen, screen.getString(R.string.save_label));
        return screen;
    }

    @Test
    public void savesSpecialPriceWindow() throws Exception {
        EQSPecialPriceSetting screen = specialWindow("08", "17");
        // The times are sent as today's yyyyMMdd number with the two-digit hour appended, a
        // ten-digit long, so the start ends in 08 and the end in 17.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals(0.3, prices().getDoubleValue("sprice"), 1e-6);
        assertEquals(Long.parseLong(today + "08"), prices().getLongValue("startTime"));
        assertEquals(Long.parseLong(today + "17"), prices().getLongValue("endTime"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void windowEndingBeforeItStartsIsNotSent() throws Exception {
        // A window from 17 to 08 ends before it starts, so save sends nothing.
        specialWindow("17", "08");
        assertNull(prices());
    }
}
