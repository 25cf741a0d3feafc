package com.oblator.ir;

import static com.oblator.testsupport.UserSteps.openSettled;
import static com.oblator.testsupport.UserSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.data.IRSwitchDao;
import com.oblator.data.IRSwitchDetailDao;
import com.oblator.data.SwitchDao;
import com.oblator.irswitch.IrMainActivity;
import com.oblator.model.Switch;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.NewIrActivity;
import com.oblator.testsupport.UserPause;
import com.oblator.testsupport.UserSteps;
import com.oblator.utils.PasswordEncoder;

import org.junit.Before;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/**
 * Shared steps of the IR tests: an account owning an IR repeater of the cloud kind (62, whose keys
 * are learned and sent through the cloud's sendType 26/27/28), its remotes and learned keys kept
 * by the cloud stand-in, the app started to the home screen with that login, and the IR screens
 * opened with the intents the device list builds (MainDeviceFragment.onSwitchAction).
 */
abstract class IrSteps {
    static final String USER = "irene";
    static final String PASS = "secret8";
    static final String HUB = "1A2B3C4D5E6F";
    static final int HUB_KIND = 62;

    String uid;

    @Before
    public void freshCloud() throws Exception {
        StandIns.reset();
        uid = StandIns.addAccount(USER, PasswordEncoder.encode(PASS));
        StandIns.addDevice(uid, HUB, HUB_KIND, "IR repeater");
        // a phone that keeps no remotes yet (the app's database outlives a test in this JVM)
        IRSwitchDao.getInstance().deleteAll();
        IRSwitchDetailDao.getInstance().deleteAll();
    }

    /** A remote of the repeater kept in the cloud (what IrAddActivity uploads). */
    static void seedRemote(String name, int kind) {
        seedRemote(HUB, name, kind);
    }

    /** A remote of the repeater that also stands as a device of its own ("<hub>A"), opened on NewIrActivity. */
    void seedRemoteDevice(String hub, String name, int kind) {
        JSONObject device = new JSONObject(true);
        device.put("switchMac", hub + "A");
        device.put("switchKind", kind);
        device.put("switchName2", name);
        synchronized (StandIns.state()) {
            StandIns.state().putDevice(uid, device);
        }
        seedRemote(hub, name, kind);
    }

    static void seedRemote(String hub, String name, int kind) {
        JSONObject r = new JSONObject(true);
        r.put("switchMac", hub);
        r.put("deviceKind", kind);
        r.put("deviceName", name);
        synchronized (StandIns.state()) {
            cloudRemotes(hub).put(name, r);
        }
    }

    /** A key of a remote the repeater has learned: the cloud keeps the code, the device knows it. */
    static void seedKey(String remote, int kind, int code) {
        JSONObject k = new JSONObject(true);
        k.put("switchMac", HUB);
        k.put("irName", remote);
        k.put("irKind", kind);
        k.put("learnData", code);
        synchronized (StandIns.state()) {
            cloudKeys().put(remote + "/" + code, k);
            learnedByDevice().add(code);
        }
    }

    static Map<String, JSONObject> cloudRemotes() {
        return cloudRemotes(HUB);
    }

    static Map<String, JSONObject> cloudRemotes(String hub) {
        return StandIns.state().irDevices.computeIfAbsent(hub, m -> new LinkedHashMap<>());
    }

    static Map<String, JSONObject> cloudKeys() {
        return cloudKeys(HUB);
    }

    static Map<String, JSONObject> cloudKeys(String hub) {
        return StandIns.state().irDetails.computeIfAbsent(hub, m -> new LinkedHashMap<>());
    }

    /** The codes the repeater itself has learned (the stand-ins keep them as its props). */
    static JSONArray learnedByDevice() {
        return learnedByDevice(HUB);
    }

    static JSONArray learnedByDevice(String hub) {
        JSONObject p = StandIns.state().props(hub);
        if (p.getJSONArray("irLearned") == null) {
            p.put("irLearned", new JSONArray());
        }
        return p.getJSONArray("irLearned");
    }

    MainActivity startHome() throws Exception {
        return UserSteps.startHome(USER, PASS);
    }

    /** The device list's tap on the repeater (kind 62 is an IR kind): IrMainActivity with "irmac". */
    IrMainActivity openRepeater(MainActivity main) throws Exception {
        return openRepeater(main, HUB);
    }

    IrMainActivity openRepeater(MainActivity main, String hub) throws Exception {
        Switch sw = SwitchDao.getInstance().getSwitchByMac(hub);
        assertNotNull("the repeater is not in the device list", sw);
        Intent i = new Intent(main, IrMainActivity.class);
        i.putExtra("irmac", sw.getSwtichMac());
        forgetStarts(main);
        UserPause.pause(); // the tap on the list comes after a pause, and the screen may open the next one at once
        return openSettled(IrMainActivity.class, i);
    }

    /** The device list's tap on an IR remote shown as a device (kinds 50..56, 68): NewIrActivity. */
    NewIrActivity openRemoteDevice(MainActivity main, String mac) throws Exception {
        Switch sw = SwitchDao.getInstance().getSwitchByMac(mac);
        assertNotNull("the remote is not in the device list", sw);
        Intent i = new Intent(main, NewIrActivity.class);
        i.putExtra("ir_kind", sw.getSwtichKind());
        i.putExtra("device_id", sw.getSwtichMac());
        i.putExtra("ir_name", sw.getSwitchName2());
        forgetStarts(main);
        UserPause.pause();
        return openSettled(NewIrActivity.class, i);
    }

    /** The record of started screens is the app's: what the start and the home screen started is passed over. */
    static void forgetStarts(Activity main) {
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // the splash's and the home screen's starts
        }
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the same, as plain starts
        }
    }

    /**
     * The screen the last tap started for a result, built with its intent as Android would. The
     * record of starts is the app's, so the system's permission requests (the home screen still
     * asks for some) are passed over.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        waitFor(type.getSimpleName() + " started", () -> {
            while (shadowOf(from).peekNextStartedActivityForResult() != null
                    && shadowOf(from).peekNextStartedActivityForResult().intent.getComponent() == null) {
                shadowOf(from).getNextStartedActivityForResult();
            }
            return shadowOf(from).peekNextStartedActivityForResult() != null;
        });
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return openSettled(type, intent);
    }

    /** The page of that type the screen shows (IR pages are fragments). */
    static <F extends Fragment> F page(FragmentActivity a, Class<F> type) throws Exception {
        waitFor(type.getSimpleName() + " shown", () -> find(a, type) != null && find(a, type).getView() != null);
        return find(a, type);
    }

    private static <F extends Fragment> F find(FragmentActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Waits (the cloud answers on background threads, learning polls every 4 s) for the condition. */
    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    static void waitForText(Activity a, String text) throws Exception {
        waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> shows(a, text));
    }
}
