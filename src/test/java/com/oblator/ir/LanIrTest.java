package com.oblator.ir;

import static com.oblator.testsupport.UserSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.oblator.irswitch.IrMainActivity;
import com.oblator.irswitch.NewTVFragment;
import com.oblator.module.common.NewIrActivity;
import com.oblator.swit.oblator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** A remote of an IR repeater of the LAN kind (6): its keys are learned and sent over the LAN, from its own tile or the repeater's screen. */
@RunWith(RobolectricTestRunner.class)
public class LanIrTest extends IrSteps {
    static final String LAN_HUB = "3A3B3C3D3E";
    /** TV page slot 1 (on/off) learns and sends code 1 + 0x15. */
    private static final int TV_ON_OFF = 22;

    @Test
    public void remoteOfALanRepeaterLearnsThenSendsAKey() throws Exception {
        StandIns.addDevice(uid, LAN_HUB, 6, "LAN IR");
        seedRemoteDevice(LAN_HUB, "Bedroom TV", 51);
        // The remote is opened by mac LAN_HUB + "A", which seedRemoteDevice registered.
        NewIrActivity remote = openRemoteDevice(startHome(), LAN_HUB + "A");
        assertEquals("online", ((TextView) remote.findViewById(R.id.device_online_text)).getText().toString());
        NewTVFragment tv = page(remote, NewTVFragment.class);

        tap(tv.getView().findViewById(R.id.tv_onoff_button));
        waitForText(remote, remote.getString(R.string.learn_ok));
        assertTrue(learnedByDevice(LAN_HUB).contains(TV_ON_OFF));

        // The device now knows this key, so tapping it again sends it instead of learning it.
        tap(tv.getView().findViewById(R.id.tv_onoff_button));
        waitFor("the repeater to send the key", () -> StandIns.state().props(LAN_HUB).getIntValue("irLastSent") == TV_ON_OFF);
    }

    @Test
    public void repeaterScreenOfALanRepeaterLearnsThenSendsAKey() throws Exception {
        StandIns.addDevice(uid, LAN_HUB, 6, "LAN IR");
        seedRemote(LAN_HUB, "Bedroom TV", 51);
        IrMainActivity ir = openRepeater(startHome(), LAN_HUB);
        NewTVFragment tv = page(ir, NewTVFragment.class);

        tap(tv.getView().findViewById(R.id.tv_onoff_button));
        waitForText(ir, ir.getString(R.string.learn_ok));
        assertTrue(learnedByDevice(LAN_HUB).contains(TV_ON_OFF));

        // As in the first test, the second tap on the learned key must reach the LAN repeater as
        // its last sent code.
        tap(tv.getView().findViewById(R.id.tv_onoff_button));
        waitFor("the repeater to send the key", () -> StandIns.state().props(LAN_HUB).getIntValue("irLastSent") == TV_ON_OFF);
    }
}
