/*
 * Tests device screens whose controller goes through the LAN: a three-gang LAN relay and a cloud
 * curtain of kind 64. The relay test taps a gang and polls the local store until the answer lands,
 * then checks the device and the gang's mask. The curtain test checks the online label. The last
 * test renames a relay button and picks an icon, then checks that both reached the cloud's device.
 */
package com.oblator.devicecontrol;

import static com.oblator.testsupport.UserSteps.openFocused;
import static com.oblator.testsupport.UserSteps.openSettled;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.oblator.data.SwitchDao;
import com.oblator.module.common.DeviceMenuNewActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.NewChangeIconActivity;
import com.oblator.swit.oblator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The screens of a LAN relay (their controller goes through the LAN), and of the cloud kinds that build one too. */
@RunWith(RobolectricTestRunner.class)
public class LanControlTest extends ControlSteps {
    static final String RELAY = "1A1B1C1D1E";    // three-gang LAN relay (kind 3)
    static final String CURTAIN = "F1F2F3F4F5F6"; // cloud curtain (kind 64)

    static DeviceMenuNewActivity openDevice(MainActivity home, String mac, int kind) throws Exception {
        // as MainDeviceFragment opens a device
        return openFocused(DeviceMenuNewActivity.class, new Intent(home, DeviceMenuNewActivity.class)
                .putExtra("device_id", mac).putExtra("kind", kind));
    }

    @Test
    public void tappingAGangOfALanRelaySwitchesIt() throws Exception {
        device(RELAY, 3, "Stairs");
        DeviceMenuNewActivity screen = openDevice(home(), RELAY, 3);

        tap(screen, R.id.device_item3);
        waitFor("the relay's answer", () -> SwitchDao.getInstance().getSwitchByMac(RELAY).getSwitchValue() == 4);
        assertEquals(4, StandIns.deviceValue(RELAY));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mask_view3).getVisibility());
    }

    @Test
    public void aCloudCurtainShowsItIsOnline() throws Exception {
        device(CURTAIN, 64, "Blind");
        DeviceMenuNewActivity screen = openDevice(home(), CURTAIN, 64);

        // text(id) resolves the string resource, so the check follows the app's current wording.
        assertEquals(text(R.string.online), ((TextView) screen.findViewById(R.id.device_online_text)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.offline_layout).getVisibility());
    }

    @Test
    public void aLanRelaysButtonIsRenamedAndGetsAnIcon() throws Exception {
        device(RELAY, 3, "Stairs");
        NewChangeIconActivity screen = openSettled(NewChangeIconActivity.class, new Intent(home(), NewChangeIconActivity.class)
                .putExtra("dev_id", RELAY).putExtra("device_kind", 3));
        ((EditText) screen.findViewById(R.id.device_left_text)).setText("Porch");
        GridView grid = screen.findViewById(R.id.picture_gridview);
        // The fifth icon in the grid, picked by clicking its image.
        grid.getChildAt(4).findViewById(R.id.item_img).performClick();
        tap(screen, screen.getString(R.string.save_label));

        // Saving is awaited by polling for the screen to finish.
        waitFor("the screen to close", screen::isFinishing);
        assertEquals("Porch", StandIns.state().device(RELAY).getString("switchName1"));
        // The stored icon id is the tag of the chosen image view as text, so String.valueOf turns
        // the tag into a string to compare with imgId1.
        assertEquals(String.valueOf(grid.getChildAt(4).findViewById(R.id.item_img).getTag()),
                StandIns.state().device(RELAY).getString("imgId1"));
    }
}
