/*
 * Covers the ways of adding a device from a logged-in home screen under Robolectric. Setup resets
 * the cloud and Tuya states, starts the app with a login, records the uid, puts the phone on a
 * wifi network and empties the kept L8 networks. Tests reach the add guide through guide() and
 * then walk one flow each. They assert on local SwitchDao rows, on the intents started and on the
 * shared cloud state, often waiting for background work with waitFor. The static helpers lay out
 * the network list and wait for it to load. They also find views in the newest dialog or among the
 * views shown.
 */
package com.oblator.adddevice;

import static com.oblator.adddevice.AddDeviceSteps.phoneOnWifi;
import static com.oblator.adddevice.AddDeviceSteps.waitForText;
import static com.oblator.testsupport.UserSteps.awaitNext;
import static com.oblator.testsupport.UserSteps.open;
import static com.oblator.testsupport.UserSteps.started;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.tapInDialog;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.type;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.oblator.camera.CaptureActivity;
import com.oblator.camera.NewAddNetworkDevice;
import com.oblator.data.L8NetInfoDao;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.module.common.AddDeviceOrMutualGuideActivity;
import com.oblator.module.common.DeviceSearchActivity;
import com.oblator.module.common.L7ApConfigureActivity;
import com.oblator.module.common.L8ConfigAddNetNumber;
import com.oblator.module.common.SearchWifiActivity;
import com.oblator.module.tuya.LockApConfigure;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserSteps;
import com.oblator.utils.CipherUtil;
import com.oblator.utils.HashUtil;
import com.oblator.utils.PrefUtils;
import com.tuya.smart.home.sdk.TuyaCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandIns;
import standin.blufi.BlufiDeviceStandIn;

/** One test per way of adding a device, from the home screen of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {
    /**
     * The screen StartRunner returns after login; flows start from it, and two tests pause and
     * resume it so it syncs new devices.
     */
    private Activity home;
    /**
     * Read from preferences after login; it keys the cloud's network map and is compared with a
     * device's ownerUid.
     */
    private String uid;

    @Before
    public void loggedInOnWifi() throws Exception {
        StandIns.reset();
        // Tuya pairing state is reset separately, so a lock put in pairing mode by one test is
        // gone for the next.
        TuyaCloud.reset();
        home = StartRunner.start("p5user@mail.example", "secret12");
        uid = PrefUtils.getString("user_uid", null);
        // The wifi screen later prefills this SSID, which the Bluetooth test asserts and the cloud
        // network must hold.
        phoneOnWifi("HomeNet");
        // a phone that has kept no L8 network yet
        L8NetInfoDao.getInstance().deleteAll();
    }

    /** The add guide, from the Devices tab's "+" (or by its intent while that tab has no such button). */
    private AddDeviceOrMutualGuideActivity guide() throws InterruptedException {
        View add = home.findViewById(R.id.home_add_layout);
        // isShown also catches a view that exists but sits in a tab that is not visible.
        if (add == null || !add.isShown()) {
            return open(AddDeviceOrMutualGuideActivity.class, new Intent(home, AddDeviceOrMutualGuideActivity.class));
        }
        tap(add);
        return awaitNext(home, AddDeviceOrMutualGuideActivity.class);
    }

    @Test
    public void guideOpensTheFlowOfEachChoice() throws Exception {
        AddDeviceOrMutualGuideActivity guide = guide();
        tap(guide, R.id.l8_system);
        // started returns the intent the guide requested: the L8 choice must pass type 2 and the
        // L6 choice type 0, and the -1 default makes a missing extra fail.
        assertEquals(2, started(guide, L8ConfigAddNetNumber.class).getIntExtra("type", -1));
        tap(guide, R.id.l6_system);
        assertEquals(0, started(guide, SearchWifiActivity.class).getIntExtra("type", -1));
        tap(guide, R.id.camera_system);
        // The camera choice asks first in a dialog; only its networked-device button leads to the
        // entry screen.
        tapInDialog(text(R.string.add_networked_device));
        started(guide, NewAddNetworkDevice.class);
    }

    @Test
    public void networkedCameraIsStoredForUpload() throws Exception {
        NewAddNetworkDevice add = open(NewAddNetworkDevice.class, new Intent());
        type((EditText) add.findViewById(R.id.add_network_device_id), "7012345");
        type((EditText) add.findViewById(R.id.add_network_device_user), "admin");
        type((EditText) add.findViewById(R.id.add_network_device_pwd), "cam-pass");
        tap(add, R.id.add_network_device_ok);

        // The row is stored under the typed id as its mac, with kind 12, the user name in its
        // second name field and needUpdate set to 1. The result intent must carry exit set to
        // true.
        Switch camera = SwitchDao.getInstance().getSwitchByMac("7012345");
        assertEquals(12, camera.getSwtichKind());
        assertEquals("admin", camera.getSwitchName2());
        assertEquals(1, camera.getNeedUpdate());
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("exit", false));
    }

    @Test
    public void savedNetworkFromTheCloudOpensForEditingWithItsPassword() throws Exception {
        JSONObject net = new JSONObject();
        net.put("name", "Home");
        net.put("wifi", "HomeNet");
        net.put("bssid", AddDeviceSteps.MESH);
        // The password is kept as the app cipher's output passed through HashUtil.encode, so the
        // edit intent must carry it decoded back to "wifipass1".
        net.put("pwd", HashUtil.encode(CipherUtil.getInstance(null).encrypt("wifipass1".getBytes())));
        Map<String, JSONObject> nets = new LinkedHashMap<>();
        nets.put("Home", net);
        // The cloud map is changed under the state object's lock, the same lock the device edit
        // below uses.
        synchronized (StandIns.state()) {
            StandIns.state().networks.put(uid, nets);
        }
        AddDeviceOrMutualGuideActivity guide = guide();
        tap(guide, R.id.l8_system);
        L8ConfigAddNetNumber l8 = awaitNext(guide, L8ConfigAddNetNumber.class);
        // row() lays the list out on every poll, because a RecyclerView that has never been laid
        // out has no child rows to search.
        View row = row(l8, "Home");

        tap(row.findViewById(R.id.slide_edit_btn));
        Intent edit = started(l8, SearchWifiActivity.class);
        assertEquals("wifipass1", edit.getStringExtra("pwd"));
        assertEquals("HomeNet", edit.getStringExtra("wifi"));
        assertTrue(edit.getBooleanExtra("l8_edit", false));

        tap(row(l8, "Home").findViewById(R.id.delete_btn));
        // Deleting reaches the cloud in the background, so the test waits until the "Home" key is
        // gone rather than checking once.
        waitFor("the cloud to forget the network", () -> !StandIns.state().networks.get(uid).containsKey("Home"));
    }

    @Test
    public void newDeviceIsProvisionedOverBluetoothAndShownOnTheDevicesTab() throws Exception {
        // The device waits to be provisioned; afterwards its ssid and password fields show what
        // was sent to it over Bluetooth.
        BlufiDeviceStandIn device = StandIns.addBlufiDevice("D0B1C2D3E4F5", 76);
        AddDeviceOrMutualGuideActivity guide = guide();
        tap(guide, R.id.l8_system);
        L8ConfigAddNetNumber l8 = awaitNext(guide, L8ConfigAddNetNumber.class);
        // Add is tapped only after the cloud list has loaded.
        listLoaded(l8);
        tap(l8, R.id.add_btn);
        // The new network is named "Flat" here, and the cloud later keeps it under that name.
        type((EditText) lastDialogView(R.id.input_name_edit), "Flat");
        tap(lastDialogView(R.id.input_name_ok));
        SearchWifiActivity wifi = awaitNext(l8, SearchWifiActivity.class);
        assertEquals("HomeNet", ((EditText) wifi.findViewById(R.id.search_wifi_ssid)).getText().toString());
        type((EditText) wifi.findViewById(R.id.search_wifi_pwd), "wifipass1");
        tap(wifi, R.id.search_next_btn);
        // The confirm button shows i_see in upper case, so the text match uses that form.
        tapInDialog(text(R.string.i_see).toUpperCase());
        CaptureActivity capture = ScanSteps.openScanner(started(wifi, CaptureActivity.class));
        ScanSteps.showCode("D0B1C2D3E4F5,0,76,v1.0.24");

        // The naming dialog is recognised by its save button; the null check on the newest dialog
        // comes first, so lastDialogView's assertion cannot fire while no dialog exists.
        waitFor("the naming dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && lastDialogView(R.id.save_btn) != null);
        type((EditText) lastDialogView(R.id.device_left_text), "Lamp");
        tap(lastDialogView(R.id.save_btn));

        waitForText(capture, text(R.string.l8_add_success));
        assertEquals("HomeNet", device.ssid);
        assertEquals("wifipass1", device.password);
        // containsKey is checked first, so the get on the uid's map cannot return null before the
        // cloud has saved anything.
        waitFor("the cloud to keep the network", () -> StandIns.state().networks.containsKey(uid)
                && "HomeNet".equals(StandIns.state().networks.get(uid).get("Flat").getString("wifi")));

        // back on the home screen, which syncs the new device to the cloud
        capture.finish();
        // Finishing the scanner does not resume home by itself here, so the pause and resume are
        // driven by hand.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        waitFor("the device on the Devices tab", () -> UserSteps.shows(home, "Lamp"));
        // The synced device must belong to the logged-in user.
        assertEquals(uid, StandIns.state().device("D0B1C2D3E4F5").getString("ownerUid"));
    }

    @Test
    public void scannedConfiguredDeviceIsAddedAndBoundInTheCloud() throws Exception {
        // The cloud already knows this device with no owner and MESH as its host, so scanning must
        // add it locally with that host, and the later sync must set its owner to this user.
        StandIns.addDevice(null, "A0B1C2D3E4F5", 76, "Hall");
        synchronized (StandIns.state()) {
            StandIns.state().device("A0B1C2D3E4F5").put("hostId", AddDeviceSteps.MESH);
        }
        CaptureActivity capture = ScanSteps.openScanner();
        ScanSteps.showCode("A0B1C2D3E4F5,1,76,v1.0.22");

        waitForText(capture, text(R.string.l8_add_success));
        Switch added = SwitchDao.getInstance().getSwitchByMac("A0B1C2D3E4F5");
        assertEquals(76, added.getSwtichKind());
        assertEquals(AddDeviceSteps.MESH, added.getHostId());

        // back on the home screen, which syncs the new device to the cloud
        capture.finish();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        waitFor("the cloud to bind the device to the user",
                () -> uid.equals(StandIns.state().device("A0B1C2D3E4F5").getString("ownerUid")));
    }

    /** The lock row: Tuya log-in and pairing token, then the search pairs a lock waiting in pairing mode. */
    private SearchWifiActivity lockWifi() throws Exception {
        // lockWifi: the Next button becomes enabled only once the pairing token has arrived, so
        // the password is typed after that wait.
        AddDeviceOrMutualGuideActivity guide = guide();
        tap(guide, R.id.tuya_lock_layout);
        SearchWifiActivity wifi = awaitNext(guide, SearchWifiActivity.class);
        waitFor("the pairing token", () -> wifi.findViewById(R.id.search_next_btn).isEnabled());
        type((EditText) wifi.findViewById(R.id.search_wifi_pwd), "wifipass1");
        return wifi;
    }

    @Test
    public void tuyaLockPairedInSearchIsStored() throws Exception {
        // One lock waits in pairing mode, so the search title must end with "(1)".
        TuyaCloud.putInPairingMode("tuyalock01", "Door lock", "lockpid", null, null);
        SearchWifiActivity wifi = lockWifi();
        tap(wifi, R.id.search_next_btn);
        DeviceSearchActivity search = awaitNext(wifi, DeviceSearchActivity.class);

        waitForText(search, text(R.string.search_device) + "(1)");
        // The lock id was given in lower case, but the stored row is found under the upper-cased
        // id, with kind 20.
        assertEquals(20, SwitchDao.getInstance().getSwitchByMac("TUYALOCK01").getSwtichKind());
    }

    @Test
    public void lockApPairingThroughTheDeviceHotspot() throws Exception {
        TuyaCloud.putInPairingMode("tuyalock02", "Gate lock", "lockpid", null, null);
        SearchWifiActivity wifi = lockWifi();
        tap(wifi, R.id.ap_confiture);
        LockApConfigure ap = awaitNext(wifi, LockApConfigure.class);
        // The phone joins the device hotspot before Next is tapped.
        phoneOnWifi("SmartLife-1A2B");
        tap(ap, R.id.next_btn);
        // started only returns the requested intent, which must carry ap set to true; the test
        // then opens the search screen with that intent itself.
        Intent intent = started(ap, DeviceSearchActivity.class);
        assertTrue(intent.getBooleanExtra("ap", false));
        DeviceSearchActivity search = open(DeviceSearchActivity.class, intent);

        waitForText(search, text(R.string.search_device) + "(1)");
        assertNotNull(SwitchDao.getInstance().getSwitchByMac("TUYALOCK02"));
    }

    @Test
    public void l7ApSetupStepsToTheHotspotCheck() throws Exception {
        AddDeviceOrMutualGuideActivity guide = guide();
        tap(guide, R.id.l7_system);
        SearchWifiActivity wifi = awaitNext(guide, SearchWifiActivity.class);
        tap(wifi, R.id.ap_confiture);
        L7ApConfigureActivity l7 = awaitNext(wifi, L7ApConfigureActivity.class);
        tap(l7, R.id.configure_step1);
        // Idling lets the step change run, and visible() then picks the step2 view that is shown,
        // since the fragment pages reuse ids.
        UserSteps.idle(600);
        View step2 = visible(l7, R.id.configure_step2);
        // The SSID field is looked up under step2's parent, which ties it to the shown page.
        type((EditText) ((View) step2.getParent()).findViewById(R.id.config_wifi_ssid), "HomeNet");
        tap(step2);
        waitForText(l7, "please firstly connect the phone to the switch's hot spot");
    }

    // ------------------------------------------------------------------ helpers

    /** The row of the network list showing that name (the list is laid out as on a phone). */
    static View row(Activity screen, String name) throws InterruptedException {
        // Each poll measures the list at exactly 480 by 800 and lays it out, then returns the
        // first child row that holds the name.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.added_recycle_view);
        View[] found = new View[1];
        waitFor("a row \"" + name + "\"", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (UserSteps.withText(list.getChildAt(i), name) != null) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The network list has come from the cloud: either the Next button or the empty tip is left. */
    static void listLoaded(Activity l8) throws InterruptedException {
        // Loading is over when either view is gone: the Next button when networks exist, or the
        // empty tip when there are none.
        waitFor("the saved networks", () -> l8.findViewById(R.id.next_btn).getVisibility() == View.GONE
                || l8.findViewById(R.id.next_tip).getVisibility() == View.GONE);
    }

    /**
     * The test fails only when no dialog has been shown; if the newest dialog lacks the id, the
     * result is null.
     */
    static View lastDialogView(int id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog.findViewById(id);
    }

    /** The shown view with that id (each AP step is its own fragment page). */
    static View visible(Activity screen, int id) {
        View[] found = new View[1];
        collect(screen.getWindow().getDecorView(), id, found);
        assertNotNull("no shown view " + screen.getResources().getResourceEntryName(id), found[0]);
        return found[0];
    }

    /**
     * Hidden subtrees are skipped entirely, and when several shown views share the id, the last
     * one found depth-first is kept.
     */
    private static void collect(View view, int id, View[] found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found[0] = view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
