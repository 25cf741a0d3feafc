/*
 * Checks the refusals and failure paths of adding devices: a scanned code that is not a device id,
 * a device already stored, a device that never answers, Wi-Fi search with no network, a duplicate
 * L8 network name, lock pairing away from the device hotspot, and a networked camera with no id.
 * Each test starts from the same setup. That setup resets StandIns, logs in, puts the phone on
 * Wi-Fi "HomeNet" and clears the stored L8 networks. The test then drives one screen through the
 * UserSteps and AddDeviceSteps helpers and waits for the message text that screen shows.
 */
package com.oblator.adddevice;

import static com.oblator.adddevice.AddDeviceSteps.phoneOnWifi;
import static com.oblator.adddevice.AddDeviceSteps.waitForText;
import static com.oblator.testsupport.UserSteps.idle;
import static com.oblator.testsupport.UserSteps.open;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.oblator.camera.CaptureActivity;
import com.oblator.camera.NewAddNetworkDevice;
import com.oblator.data.L8NetInfoDao;
import com.oblator.data.SwitchDao;
import com.oblator.model.L8NetInfo;
import com.oblator.model.Switch;
import com.oblator.module.common.L8ConfigAddNetNumber;
import com.oblator.module.common.SearchWifiActivity;
import com.oblator.module.tuya.LockApConfigure;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserSteps;

import com.tuya.smart.home.sdk.TuyaCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The rules the add-device jobs rest on, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceRulesTest {

    /**
     * Both resets run before the login, so the login begins from empty state. The Wi-Fi shadows
     * are set after it. The L8 table is then emptied, so a test sees only the networks it saves
     * itself.
     */
    @Before
    public void loggedInOnWifi() throws Exception {
        StandIns.reset();
        TuyaCloud.reset();
        StartRunner.start("p5rules@mail.example", "secret12");
        phoneOnWifi("HomeNet");
        // a phone that has kept no L8 network yet
        L8NetInfoDao.getInstance().deleteAll();
    }

    @Test
    public void codeThatIsNoDeviceIdIsRefused() throws Exception {
        CaptureActivity capture = ScanSteps.openScanner();
        // "hello" has none of the comma-separated fields that the device codes in the other tests
        // carry, which hold the MAC, 1, the kind and a version.
        ScanSteps.showCode("hello");
        waitForText(capture, text(R.string.invalid_device_id));
    }

    @Test
    public void deviceAddedBeforeIsNotAddedAgain() throws Exception {
        // The stored switch has the same MAC and kind as the code shown below, so the scan meets a
        // device the phone already holds.
        Switch known = new Switch();
        known.setSwtichMac("B0B1C2D3E4F5");
        known.setSwtichKind(74);
        SwitchDao.getInstance().saveSwitch(known);
        CaptureActivity capture = ScanSteps.openScanner();
        ScanSteps.showCode("B0B1C2D3E4F5,1,74,v1.0.22");
        waitForText(capture, text(R.string.deviceexist));
    }

    @Test
    public void deviceThatDoesNotAnswerEndsInTheFailureTip() throws Exception {
        // The device is registered in StandIns but set offline, so nothing answers the queries the
        // scan starts.
        StandIns.addDevice(null, "C0B1C2D3E4F5", 74, "Porch");
        StandIns.setOnline("C0B1C2D3E4F5", false);
        CaptureActivity capture = ScanSteps.openScanner();
        ScanSteps.showCode("C0B1C2D3E4F5,1,74,v1.0.22");
        // the device is silent: its status query (and the one through the mesh id the cloud names) times out
        String tip = text(R.string.l8_search_failed_tip);
        // Polls at most 80 rounds and stops early once the tip shows. Each round passes TIMEOUT_MS
        // / 16 to idle, so all rounds together cover 80 / 16 = 5 timeouts. Thread.sleep also adds
        // 50 ms of real time per round.
        for (int i = 0; i < 80 && !AddDeviceSteps.shown(capture).contains(tip); i++) {
            idle(MqttUtils.TIMEOUT_MS / 16);
            Thread.sleep(50);
        }
        // The tip is still asserted here, so a loop that ran out of rounds fails at this point.
        waitForText(capture, tip);
        // A failed add must leave no switch stored under that MAC.
        assertNull(SwitchDao.getInstance().getSwitchByMac("C0B1C2D3E4F5"));
    }

    @Test
    public void wifiSearchNeedsTheWifiNetwork() throws Exception {
        // With no active network the phone is off Wi-Fi, despite what the setup put in place.
        shadowOf((ConnectivityManager) UserSteps.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SearchWifiActivity wifi = open(SearchWifiActivity.class, new Intent().putExtra("type", 0));
        tap(wifi, R.id.search_next_btn);
        waitForText(wifi, text(R.string.connectnet));
        // Besides showing the message, the screen must not have started another one.
        UserSteps.nothingOpened(wifi);
    }

    @Test
    public void networkNameMustBeNew() throws Exception {
        // The saved network uses MESH as its bssid, the same value ScanSteps passes as bssid and
        // mesh_id. Because the setup emptied the table, it is the only stored network.
        L8NetInfo taken = new L8NetInfo();
        taken.setName("Office");
        taken.setWifi("OfficeNet");
        taken.setBssid(AddDeviceSteps.MESH);
        L8NetInfoDao.getInstance().saveOrUpdateNetInfo(taken);
        L8ConfigAddNetNumber l8 = open(L8ConfigAddNetNumber.class, new Intent().putExtra("type", 2));
        AddDeviceJobsTest.listLoaded(l8);
        tap(l8, R.id.add_btn);
        // The name typed into the dialog equals the stored one, so the check for a new name has to
        // fail.
        type((EditText) AddDeviceJobsTest.lastDialogView(R.id.input_name_edit), "Office");
        tap(AddDeviceJobsTest.lastDialogView(R.id.input_name_ok));
        waitForText(l8, text(R.string.nameexist));
    }

    @Test
    public void lockApPairingNeedsTheDeviceHotspot() throws Exception {
        // The setup left the phone on "HomeNet", which is not the device's hotspot, so the next
        // tap must be refused.
        LockApConfigure ap = open(LockApConfigure.class, new Intent().putExtra("token", "tok"));
        tap(ap, R.id.next_btn);
        waitForText(ap, "Please connect phone to device's hotspot");
        UserSteps.nothingOpened(ap);
    }

    @Test
    public void networkedCameraNeedsItsId() throws Exception {
        NewAddNetworkDevice add = open(NewAddNetworkDevice.class, new Intent());
        // Only the user field is filled; the device id field stays empty.
        type((EditText) add.findViewById(R.id.add_network_device_user), "admin");
        tap(add, R.id.add_network_device_ok);
        waitForText(add, text(R.string.invalid_device_id));
        // The screen must stay open after the refusal.
        assertFalse(add.isFinishing());
    }
}
