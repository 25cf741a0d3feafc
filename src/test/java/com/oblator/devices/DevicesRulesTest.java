package com.oblator.devices;

import static com.oblator.testsupport.UserSteps.next;
import static com.oblator.testsupport.UserSteps.openFocused;
import static com.oblator.testsupport.UserSteps.row;
import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.showsSoon;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.oblator.module.common.AddGroupActivity;
import com.oblator.module.common.DeviceSetGroupAct;
import com.oblator.module.common.DeviceSortActivity;
import com.oblator.module.common.GroupManagerActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.PasswordEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

import standin.StandIns;

/** What the device and room screens refuse, and a device that does not answer. */
@RunWith(RobolectricTestRunner.class)
public class DevicesRulesTest extends DevicesSteps {

    @Test
    public void anOfflineDeviceIsReportedAndKeepsItsState() throws Exception {
        StandIns.setOnline(LAMP, false);
        MainActivity main = startHome();
        tap(shownOf(tile(main, "Lamp"), DevicesTabTest.GANGS));
        assertTrue(showsSoon(main, text(R.string.device_may_offline)));
        assertEquals(0, StandIns.deviceValue(LAMP));
    }

    @Test
    public void anL8SwitchGetsItsSettingsBeforeItsValue() throws Exception {
        String stairs = "A7A7A7A7A7A7";
        StandIns.addDevice(uid, stairs, 74, "Stairs").put("switchName2", "Stairs");
        StandIns.setOnline(stairs, false); // silent to the hosts' state query at the start: state 7
        MainActivity main = startHome();
        // The switch comes back online only after the start, and the command log is cleared, so
        // only what the tap itself sends is counted.
        StandIns.setOnline(stairs, true);
        StandIns.devices().received.clear();
        tap(shownOf(tile(main, "Stairs"), DevicesTabTest.GANGS));
        // Two settle calls are made before the value is checked; the assertion below expects the
        // info exchange before the control command.
        settle(main);
        settle(main);
        assertEquals(1, StandIns.deviceValue(stairs));
        java.util.List<String> commands = new java.util.ArrayList<>();
        for (com.alibaba.fastjson.JSONObject c : StandIns.devices().received) {
            // state queries of the hosts come and go on their own; screens left open by earlier
            // tests in this JVM still talk to their own devices
            if (stairs.equals(c.getString("mac")) && !"cmdState".equals(c.getString("cmd"))) {
                commands.add(c.getString("cmd"));
            }
        }
        // Order matters: the switch's settings must be asked for before its value is sent, and no
        // other command may reach it.
        assertEquals(java.util.Arrays.asList("cmdSwitchInfo", "cmdControl"), commands);
    }

    @Test
    public void aNewRoomNeedsAName() throws Exception {
        MainActivity main = startHome();
        RoomsTest.roomMenu(main, text(R.string.room_manage));
        GroupManagerActivity rooms = next(main, GroupManagerActivity.class);
        tap(rooms.findViewById(R.id.add_btn));
        DeviceSortActivity sort = next(rooms, DeviceSortActivity.class);
        // Fan is moved into the new room, but no room name has been typed yet.
        tap(row(sort.findViewById(R.id.no_add_recycle_view), "Fan").findViewById(R.id.add_btn));
        tap(RoomsTest.right(sort));
        assertTrue(showsSoon(sort, text(R.string.name_empty)));
        assertFalse(sort.isFinishing());
        // Refusing the save leaves Fan's cloud record in the room "Device", the value it reads
        // with no room set.
        assertEquals("Device", device(FAN).getString("groupName"));
    }

    @Test
    public void theAllDevicesNameIsNoRoomName() throws Exception {
        device(FAN).put("groupName", "Kitchen");
        MainActivity main = startHome();
        AddGroupActivity add = openFocused(AddGroupActivity.class, new Intent(main, AddGroupActivity.class));
        ((EditText) add.findViewById(R.id.add_group_groupname)).setText("Device");
        tap(add.findViewById(R.id.add_group_add_device));
        assertTrue(showsSoon(add, text(R.string.invalid_name)));
        // Every intent the screen started is drained; each must have no component, so no explicit
        // screen such as the room picker was opened.
        for (Intent next; (next = shadowOf(add).getNextStartedActivity()) != null; ) {
            assertNull("the room picker was opened", next.getComponent());
        }
    }

    @Test
    public void aSharedDeviceStaysInItsRoom() throws Exception {
        String bulb = "F1F2F3F4F5F6";
        // The bulb belongs to a second account and is shared to this user, with the share agreed
        // and power set to 1.
        StandIns.addDevice(StandIns.addAccount("olga", PasswordEncoder.encode(PASS)), bulb, 57, "Bulb");
        StandIns.state().shares.put(bulb, new HashMap<>(Collections.singletonMap(uid,
                new JSONObject().fluentPut("agree", true).fluentPut("power", 1))));
        MainActivity main = startHome();
        DeviceSetGroupAct pick = openFocused(DeviceSetGroupAct.class, new Intent(main, DeviceSetGroupAct.class).putExtra("dev_id", bulb));
        tap(row(pick.findViewById(R.id.auto_recycle_view), "Hall").findViewById(R.id.item_root_view));
        tap(RoomsTest.right(pick));
        // Moving a shared device into a room is refused with the "beyond your power" text, and the
        // picker stays open.
        assertTrue(showsSoon(pick, "beyond your power"));
        assertFalse(pick.isFinishing());
    }
}
