/*
 * Drives the LAN add flows from the home screen. The Devices tab's add button opens the guide, and
 * the system chosen there opens the Wi-Fi screen. From there, its search path leads to
 * DeviceSearchActivity and its AP path to L7ApConfigureActivity. Each test registers one device in
 * StandIns first, then checks what the app stored in SwitchDao or what the device's props in
 * StandIns received.
 */
package com.oblator.adddevice;

import static com.oblator.adddevice.AddDeviceSteps.phoneOnWifi;
import static com.oblator.adddevice.AddDeviceSteps.waitForText;
import static com.oblator.testsupport.UserSteps.awaitNext;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.type;
import static com.oblator.testsupport.UserSteps.idle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.oblator.data.SwitchDao;
import com.oblator.module.common.AddDeviceOrMutualGuideActivity;
import com.oblator.module.common.DeviceSearchActivity;
import com.oblator.module.common.L7ApConfigureActivity;
import com.oblator.module.common.SearchWifiActivity;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** Adding the LAN kinds: the search finds a device waiting to be added, the L7 AP set-up gives one the network. */
@RunWith(RobolectricTestRunner.class)
public class LanAddDeviceTest {
    /**
     * The screen that StartRunner.start returns after login; guide() taps its add button.
     */
    private Activity home;

    @Before
    public void loggedInOnWifi() throws Exception {
        StandIns.reset();
        // The reset comes first, so the login and the later search see only the device a test
        // adds.
        home = StartRunner.start("lanuser@mail.example", "secret12");
        phoneOnWifi("HomeNet");
    }

    /** The add guide, from the Devices tab's "+". */
    private AddDeviceOrMutualGuideActivity guide() throws InterruptedException {
        tap(home.findViewById(R.id.home_add_layout));
        return awaitNext(home, AddDeviceOrMutualGuideActivity.class);
    }

    /**
     * system is the view id of the guide entry to tap, such as R.id.l6_system or R.id.l7_system.
     * The Wi-Fi password is typed before Next is tapped.
     */
    private DeviceSearchActivity search(int system) throws InterruptedException {
        AddDeviceOrMutualGuideActivity guide = guide();
        tap(guide, system);
        SearchWifiActivity wifi = awaitNext(guide, SearchWifiActivity.class);
        type((EditText) wifi.findViewById(R.id.search_wifi_pwd), "wifipass1");
        tap(wifi, R.id.search_next_btn);
        return awaitNext(wifi, DeviceSearchActivity.class);
    }

    @Test
    public void l6SearchFindsAWaitingRelayAndAddsIt() throws Exception {
        StandIns.addDevice(null, "4A4B4C4D4E", 3, "Relay");
        DeviceSearchActivity search = search(R.id.l6_system);

        // The search title followed by "(1)" shows one device found. The kind check then proves it
        // was stored with the kind 3 registered above.
        waitForText(search, text(R.string.search_device) + "(1)");
        assertEquals(3, SwitchDao.getInstance().getSwitchByMac("4A4B4C4D4E").getSwtichKind());
    }

    @Test
    public void l7SearchFindsAWaitingSocketAndAddsIt() throws Exception {
        StandIns.addDevice(null, "5A5B5C5D5E", 63, "Socket");
        DeviceSearchActivity search = search(R.id.l7_system);

        // The same check for the L7 path, with the kind 63 registered above.
        waitForText(search, text(R.string.search_device) + "(1)");
        assertEquals(63, SwitchDao.getInstance().getSwitchByMac("5A5B5C5D5E").getSwtichKind());
    }

    @Test
    public void l7ApSetupGivesTheSwitchTheNetwork() throws Exception {
        StandIns.addDevice(null, "6A6B6C6D6E", 57, "Switch");
        AddDeviceOrMutualGuideActivity guide = guide();
        tap(guide, R.id.l7_system);
        SearchWifiActivity wifi = awaitNext(guide, SearchWifiActivity.class);
        // ap_confiture is the AP set-up entry on the Wi-Fi screen, taken instead of Next.
        tap(wifi, R.id.ap_confiture);
        L7ApConfigureActivity l7 = awaitNext(wifi, L7ApConfigureActivity.class);
        tap(l7, R.id.configure_step1);
        // After step one, time passes and the phone moves to another Wi-Fi network before step two
        // is looked up.
        idle(600);
        phoneOnWifi("Zentra-H7Mster0001");
        // The SSID and password fields are found through step two's parent view, so they have to
        // sit in the same layout as that step.
        View step2 = AddDeviceJobsTest.visible(l7, R.id.configure_step2);
        type((EditText) ((View) step2.getParent()).findViewById(R.id.config_wifi_ssid), "HomeNet");
        type((EditText) ((View) step2.getParent()).findViewById(R.id.config_pwd), "wifipass1");
        tap(step2);

        waitForText(l7, "successfully configured. Pull down the dial key No.1 to make the switch work on (ST)wifi mode");
        // The values typed in the form reach the device's props in StandIns as apSsid and
        // apPassword.
        assertEquals("HomeNet", StandIns.state().props("6A6B6C6D6E").getString("apSsid"));
        assertEquals("wifipass1", StandIns.state().props("6A6B6C6D6E").getString("apPassword"));
    }
}
