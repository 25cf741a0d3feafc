/*
 * Drives the room and device-manager screens as a user would, under Robolectric, and checks what
 * lands in the device records and in SwitchDao. Each test starts from the home screen with
 * startHome. It reaches a screen through the room popup with roomMenu and next, or opens an
 * activity directly with openFocused. It then taps rows and the toolbar's right-hand view, calling
 * settle on the acting screen before the assertions that read saved data. Results handed between
 * activities are read from the shadow's result intent or passed on with deliver.
 */
package com.oblator.devices;

import static com.oblator.testsupport.UserSteps.deliver;
import static com.oblator.testsupport.UserSteps.inDialog;
import static com.oblator.testsupport.UserSteps.next;
import static com.oblator.testsupport.UserSteps.openFocused;
import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.row;
import static com.oblator.testsupport.UserSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.data.SwitchDao;
import com.oblator.module.common.AddGroupActivity;
import com.oblator.module.common.DeviceSetGroupAct;
import com.oblator.module.common.DeviceSortActivity;
import com.oblator.module.common.DevicesManagerActivity;
import com.oblator.module.common.GroupManagerActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.StandIns;

/** Rooms: the room manager (delete, reorder), a new room with its devices, renaming, moving a device; deleting devices. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest extends DevicesSteps {

    /** The Devices tab's room menu, then one of its entries. */
    static void roomMenu(MainActivity main, String entry) throws Exception {
        // Robolectric records the most recent PopupWindow, so this lookup finds the room menu only
        // if nothing else shows a popup in between; assertNotNull fails the test when the button
        // showed none.
        tap(main.findViewById(R.id.group_btn));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // The entry is matched by its visible text, so callers pass a resolved string resource
        // such as room_manage or p3_device_manage.
        tap(withText(popup.getContentView(), entry));
    }

    /**
     * The toolbar's right-hand view is the edit, save or confirm action on these screens; casting
     * it to TextView reads its current label.
     */
    static View right(Activity a) {
        return a.findViewById(R.id.toolbar_right_view);
    }

    @Test
    public void deletesARoom() throws Exception {
        MainActivity main = startHome();
        roomMenu(main, text(R.string.room_manage));
        GroupManagerActivity rooms = next(main, GroupManagerActivity.class);
        RecyclerView list = rooms.findViewById(R.id.group_manage_recycle);
        // The delete button inside Hall's own row only asks for confirmation, and nothing is
        // removed until the dialog's OK is tapped.
        tap(row(list, "Hall").findViewById(R.id.delete_btn));
        tap(inDialog(text(R.string.softkey_ok)));
        settle(rooms);
        // The room is gone, but LAMP stays and its group name is expected to read "Device", so a
        // room's devices are not deleted with it.
        assertEquals("Device", device(LAMP).getString("groupName"));
        assertNull(row(list, "Hall"));
    }

    @Test
    public void reordersRooms() throws Exception {
        // FAN is moved into Kitchen before the home screen loads, so the manager lists two rooms
        // for the drag: Hall at position 0 and Kitchen at position 1.
        device(FAN).put("groupName", "Kitchen");
        MainActivity main = startHome();
        roomMenu(main, text(R.string.room_manage));
        GroupManagerActivity rooms = next(main, GroupManagerActivity.class);
        RecyclerView list = rooms.findViewById(R.id.group_manage_recycle);
        // The first tap turns edit mode on for the drag, and the second tap below saves the new
        // order and leaves edit mode.
        tap(right(rooms));
        // the drag handle's gesture, as ItemTouchHelper reports it: Hall taken from row 0, dropped at row 1
        SceneGalleryAdapter adapter = (SceneGalleryAdapter) list.getAdapter();
        // Calling the adapter's callbacks directly skips the touch gesture itself, so only the
        // adapter's reaction to start, move and drop is covered.
        adapter.onItemDragStart(0);
        adapter.onItemMove(0, 1);
        adapter.onItemDrop(1);
        tap(right(rooms));
        settle(rooms);
        // With Hall moved from 0 to 1, Kitchen comes first in the saved names, FAN becomes the
        // first of the user's stored devices, and the label returning to editer shows edit mode
        // ended.
        assertEquals(Arrays.asList("Kitchen", "Hall"), SwitchDao.getInstance().getGroupNames());
        assertEquals(FAN, StandIns.state().devicesOf(uid).get(0).getString("switchMac"));
        assertEquals(text(R.string.editer), ((android.widget.TextView) right(rooms)).getText().toString());
    }

    @Test
    public void createsARoomWithItsDevices() throws Exception {
        MainActivity main = startHome();
        // AddGroupActivity is opened with an explicit intent from the home screen instead of
        // through a menu.
        AddGroupActivity add = openFocused(AddGroupActivity.class, new Intent(main, AddGroupActivity.class));
        ((EditText) add.findViewById(R.id.add_group_groupname)).setText("Bedroom");
        tap(add.findViewById(R.id.add_group_add_device));
        DeviceSortActivity sort = next(add, DeviceSortActivity.class);
        RecyclerView free = sort.findViewById(R.id.no_add_recycle_view);
        // Fan is listed among the devices in no room yet, and its add button puts it into the new
        // room.
        tap(row(free, "Fan").findViewById(R.id.add_btn));
        // Confirming the sort screen already writes Bedroom to FAN's group name and finishes that
        // screen, before the new room itself is confirmed.
        tap(right(sort));
        settle(sort);
        assertEquals("Bedroom", device(FAN).getString("groupName"));
        assertTrue(sort.isFinishing());
        // deliver passes the finished sort screen's result back to the add screen, which then
        // shows a device count of 1.
        deliver(sort, add);
        assertEquals("1", ((android.widget.TextView) add.findViewById(R.id.add_group_device_num)).getText().toString());

        // Confirming the add screen finishes it with the room name in the result's name extra.
        tap(right(add));
        settle(add);
        assertTrue(add.isFinishing());
        assertEquals("Bedroom", shadowOf(add).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void renamesARoom() throws Exception {
        MainActivity main = startHome();
        roomMenu(main, text(R.string.room_manage));
        GroupManagerActivity rooms = next(main, GroupManagerActivity.class);
        // Tapping the row body, not its delete button, opens Hall's device sort screen.
        tap(row(rooms.findViewById(R.id.group_manage_recycle), "Hall").findViewById(R.id.group_root_view));
        DeviceSortActivity sort = next(rooms, DeviceSortActivity.class);
        tap(sort.findViewById(R.id.group_name_layout));
        // The rename dialog is taken as the latest dialog shown, so no other dialog may open
        // between the tap and this lookup.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.input_name_edit)).setText("Study");
        tap(d.findViewById(R.id.input_name_ok));
        // The typed name reaches LAMP only after the sort screen's right view is tapped, and the
        // same name goes back to the caller in the name extra.
        tap(right(sort));
        settle(sort);
        assertEquals("Study", device(LAMP).getString("groupName"));
        assertEquals("Study", shadowOf(sort).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void movesADeviceToAnotherRoom() throws Exception {
        MainActivity main = startHome();
        // MenuCenterActivity's "room" entry starts the room picker with the device
        Intent intent = new Intent(main, DeviceSetGroupAct.class).putExtra("dev_id", FAN);
        // FAN arrives as the dev_id extra. Picking Hall and confirming with the right view moves
        // it there, and the result reports the room under g_name.
        DeviceSetGroupAct pick = openFocused(DeviceSetGroupAct.class, intent);
        tap(row(pick.findViewById(R.id.auto_recycle_view), "Hall").findViewById(R.id.item_root_view));
        tap(right(pick));
        settle(pick);
        assertEquals("Hall", device(FAN).getString("groupName"));
        assertEquals("Hall", shadowOf(pick).getResultIntent().getStringExtra("g_name"));
    }

    @Test
    public void deletesSelectedDevices() throws Exception {
        MainActivity main = startHome();
        roomMenu(main, text(R.string.p3_device_manage));
        DevicesManagerActivity manager = next(main, DevicesManagerActivity.class);
        RecyclerView list = manager.findViewById(R.id.recycle_view);
        // Tapping Lamp's row content selects it. The right view then asks for confirmation, and
        // only the dialog's OK deletes, which is why there are two settle calls.
        tap(row(list, "Lamp").findViewById(R.id.group_item_content_root_layout));
        tap(right(manager));
        settle(manager);
        tap(inDialog(text(R.string.softkey_ok)));
        settle(manager);
        // Only the selected device is gone, from the device records and from SwitchDao, while FAN
        // remains and the manager closes itself.
        assertNull(device(LAMP));
        assertNotNull(device(FAN));
        assertNull(SwitchDao.getInstance().getSwitchByMac(LAMP));
        assertTrue(manager.isFinishing());
    }
}
