package com.oblator.ir;

import static com.oblator.testsupport.UserSteps.deliver;
import static com.oblator.testsupport.UserSteps.openSettled;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblator.irswitch.IrAddActivity;
import com.oblator.irswitch.IrMainActivity;
import com.oblator.irswitch.NewAcFragment;
import com.oblator.irswitch.NewTVFragment;
import com.oblator.irswitch.ZidingyiFragment;
import com.oblator.irswitch.scene.IrSceneActivity;
import com.oblator.irswitch.scene.TVSceneFragment;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.NewIrActivity;
import com.oblator.swit.oblator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** One test per thing a user does with IR remotes, from the home screen through their screens to the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class IrJobsTest extends IrSteps {
    /** TV page slot 1 (on/off) learns and sends code 1 + 0x15. */
    private static final int TV_ON_OFF = 22;

    @Test
    public void repeaterScreenSendsALearnedKeyOfARemote() throws Exception {
        // Seeding the key both in the cloud and on the device makes the tap send it instead of
        // learning it.
        seedRemote("Living TV", 51);
        seedKey("Living TV", 51, TV_ON_OFF);
        IrMainActivity ir = openRepeater(startHome());
        // The repeater screen's title shows the seeded remote's name.
        assertEquals("Living TV", ((TextView) ir.findViewById(R.id.night_mode_title_text)).getText().toString());

        NewTVFragment tv = page(ir, NewTVFragment.class);
        tap(tv.getView().findViewById(R.id.tv_onoff_button));

        waitFor("the repeater to send the key", () -> StandIns.state().props(HUB).getIntValue("irLastSent") == TV_ON_OFF);
    }

    @Test
    public void tvPageShowsItsDirectionPad() throws Exception {
        seedRemote("Living TV", 51);
        IrMainActivity ir = openRepeater(startHome());
        View pad = page(ir, NewTVFragment.class).getView().findViewById(R.id.center_tv_circle_v);
        // A height above zero shows the pad was laid out rather than collapsed.
        assertTrue("the direction pad has no height", pad.getHeight() > 0);
    }

    @Test
    public void repeaterScreenLearnsAKeyAndTheCloudKeepsIt() throws Exception {
        seedRemote("Living TV", 51);
        IrMainActivity ir = openRepeater(startHome());
        NewTVFragment tv = page(ir, NewTVFragment.class);

        // No key was seeded, so this tap starts learning.
        tap(tv.getView().findViewById(R.id.tv_onoff_button));

        waitForText(ir, ir.getString(R.string.learn_ok));
        // The cloud files keys as "<remote>/<code>", and the learned one must carry the remote's
        // kind, 51.
        JSONObject key = cloudKeys().get("Living TV/" + TV_ON_OFF);
        assertNotNull("the cloud has no learned key", key);
        assertEquals(51, key.getIntValue("irKind"));
        // The repeater's own list must hold the code as well as the cloud.
        assertTrue(learnedByDevice().contains(TV_ON_OFF));
    }

    @Test
    public void meshRepeaterLearnsAKeyOverMqtt() throws Exception {
        String mesh = "6F5E4D3C2B1A";
        // The second repeater is a device of its own, and its remote and keys are filed under its
        // mac, not HUB.
        StandIns.addDevice(uid, mesh, 81, "Mesh IR");
        seedRemote(mesh, "Hall TV", 51);
        IrMainActivity ir = openRepeater(startHome(), mesh);
        NewTVFragment tv = page(ir, NewTVFragment.class);

        tap(tv.getView().findViewById(R.id.tv_onoff_button));

        waitForText(ir, ir.getString(R.string.learn_ok));
        assertTrue(learnedByDevice(mesh).contains(TV_ON_OFF));
        assertEquals(51, cloudKeys(mesh).get("Hall TV/" + TV_ON_OFF).getIntValue("irKind"));
    }

    @Test
    public void remoteOfAMeshRepeaterShowsItOnline() throws Exception {
        String mesh = "6F5E4D3C2B1A";
        StandIns.addDevice(uid, mesh, 81, "Mesh IR");
        // seedRemoteDevice also lists the remote as a device with mac mesh + "A", which is the mac
        // opened next.
        seedRemoteDevice(mesh, "Hall TV", 51);
        NewIrActivity remote = openRemoteDevice(startHome(), mesh + "A");
        assertEquals("online", ((TextView) remote.findViewById(R.id.device_online_text)).getText().toString());
    }

    @Test
    public void addingARemoteStoresItInTheCloudAndShowsItsPage() throws Exception {
        IrMainActivity ir = openRepeater(startHome());
        // A repeater without remotes opens the add screen by itself.
        IrAddActivity add = next(ir, IrAddActivity.class);
        // Two taps of the right arrow move the kind picker to TV, which fills the name field with
        // the TV label.
        tap(add.findViewById(R.id.ir_rightbtn));
        tap(add.findViewById(R.id.ir_rightbtn));
        assertEquals(add.getString(R.string.tv), ((EditText) add.findViewById(R.id.ir_add_edit)).getText().toString());
        ((EditText) add.findViewById(R.id.ir_add_edit)).setText("Bedroom TV");

        // Saving finishes the add screen; deliver then passes its result to ir, which must show
        // the new remote's page.
        tap(add.findViewById(R.id.ir_add_savebtn));
        waitFor("the add screen to finish", add::isFinishing);
        deliver(add, ir);

        // The cloud keeps the remote under its name with kind 51, after TV was picked above.
        assertEquals(51, cloudRemotes().get("Bedroom TV").getIntValue("deviceKind"));
        assertEquals("Bedroom TV", ((TextView) ir.findViewById(R.id.night_mode_title_text)).getText().toString());
        assertNotNull(page(ir, NewTVFragment.class));
    }

    @Test
    public void remoteDeviceScreenLearnsAnAirConditionerKey() throws Exception {
        // The aircon remote is listed as a device at HUB + "A" and opens on NewIrActivity.
        seedRemoteDevice(HUB, "Aircon", 50);
        NewIrActivity remote = openRemoteDevice(startHome(), HUB + "A");
        assertEquals("Aircon", ((TextView) remote.findViewById(R.id.night_mode_title_text)).getText().toString());
        NewAcFragment ac = page(remote, NewAcFragment.class);

        tap(ac.getView().findViewById(R.id.ac_on_button));

        waitForText(remote, remote.getString(R.string.learn_ok));
        // AC slot 0 (on) learns code 1.
        assertEquals(50, cloudKeys().get("Aircon/1").getIntValue("irKind"));
    }

    @Test
    public void timerPicksALearnedKeyOfTheRepeater() throws Exception {
        seedRemote("Living TV", 51);
        seedKey("Living TV", 51, TV_ON_OFF);
        MainActivity main = startHome();
        // As the timer editor (DeviceSetTimerActivity) asks for the IR key a timer sends.
        Intent i = new Intent(main, IrSceneActivity.class);
        i.putExtra("type", 1);
        i.putExtra("mac", HUB);
        i.putExtra("data", (byte) 0);
        IrSceneActivity scene = openSettled(IrSceneActivity.class, i);
        TVSceneFragment tv = page(scene, TVSceneFragment.class);

        // Tapping on/off picks the seeded code, and the right button returns it.
        tap(tv.getView().findViewById(R.id.tv_onoff_button));
        tap(scene.findViewById(R.id.right_btn));

        Activity picked = scene;
        assertTrue(picked.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picked).getResultCode());
        // The picked code comes back as the ir_timer extra; -1 would mean it is absent.
        assertEquals(TV_ON_OFF, shadowOf(picked).getResultIntent().getIntExtra("ir_timer", -1));
    }

    @Test
    public void customKeyIsNamedBesideAStoredKeyWithoutAName() throws Exception {
        // Fan keeps code 65 without a name, and the new custom key is expected at 66 beside it.
        seedRemote("Fan", 54);
        seedKey("Fan", 54, 65); // kept by the cloud without a name
        IrMainActivity ir = openRepeater(startHome());
        ZidingyiFragment custom = page(ir, ZidingyiFragment.class);

        tap(custom.getView().findViewById(R.id.ir_zidingyi_add));
        // The name dialog appears only after the add tap is handled, so the test waits for a
        // showing dialog that holds the name field.
        waitFor("the name dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.input_name_edit) != null);
        type((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_name_edit), "Light");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.input_name_ok));

        // The key counts as kept only once both its code and its name are in the cloud.
        waitFor("the cloud to keep the named key", () -> cloudKeys().containsKey("Fan/66")
                && "Light".equals(cloudKeys().get("Fan/66").getString("detailName")));
    }
}
