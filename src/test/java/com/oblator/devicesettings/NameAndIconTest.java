/*
 * Exercises the screens that rename a device's buttons and pick icons, checking what reaches the
 * device record and the result intent. Each screen is opened directly with openSettled and a
 * device-id extra, and most waits end when the screen finishes. Icons are picked in one of two
 * ways: by the tag on a grid cell, which icon looks up, or by binding a RecyclerView adapter
 * position into a view holder the test creates itself.
 */
package com.oblator.devicesettings;

import static com.oblator.testsupport.UserSteps.openSettled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.oblator.module.common.ChangeDeviceNameActivity;
import com.oblator.module.common.ChangeIconActivity;
import com.oblator.module.common.NewChangeIconActivity;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.ChangeDeviceIconActivity;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserPause;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Names and icons of a device's buttons: the cloud and the device keep what the user picks. */
@RunWith(RobolectricTestRunner.class)
public class NameAndIconTest extends SettingsSteps {

    /** The icon cell showing icon number n in the grid. */
    private static View icon(GridView grid, int n) {
        // Only the grid's current child views are scanned, so an icon outside them is not found
        // and null comes back; a cell matches when its image view's tag equals the Integer n.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View img = grid.getChildAt(i).findViewById(R.id.item_img);
            if (img != null && Integer.valueOf(n).equals(img.getTag())) {
                return img;
            }
        }
        return null;
    }

    @Test
    public void renameAButtonAndPickItsIcon() throws Exception {
        NewChangeIconActivity screen = openSettled(NewChangeIconActivity.class, new Intent(home, NewChangeIconActivity.class)
                .putExtra("dev_id", WALL).putExtra("device_kind", 75));
        ((EditText) screen.findViewById(R.id.device_left_text)).setText("Porch");
        // Icon 5, picked by its tag, and the name Porch in the left field are saved as imgId1 "5"
        // and switchName1, while the version stays at the firmware's 10202.
        View five = icon((GridView) screen.findViewById(R.id.picture_gridview), 5);
        assertNotNull(five);
        five.performClick();
        tap(screen, screen.getString(R.string.save_label));
        until(screen, screen::isFinishing);
        assertEquals("Porch", device(WALL).getString("switchName1"));
        assertEquals("5", device(WALL).getString("imgId1"));
        assertEquals(10202, device(WALL).getIntValue("version")); // the firmware's, which a rename leaves
        // The result names the renamed device under refresh_device_name.
        assertEquals(WALL, shadowOf(screen).getResultIntent().getStringExtra("refresh_device_name"));
    }

    @Test
    public void renameButtonsOnly() throws Exception {
        ChangeDeviceNameActivity screen = openSettled(ChangeDeviceNameActivity.class, new Intent(home, ChangeDeviceNameActivity.class)
                .putExtra("device_id", WALL));
        ((EditText) screen.findViewById(R.id.edit_device_name1)).setText("Stairs");
        // Saving the first button's name writes it as switchName1 before the screen finishes.
        tap(screen, R.id.edit_device_name_save);
        until(screen, screen::isFinishing);
        assertEquals("Stairs", device(WALL).getString("switchName1"));
    }

    @Test
    public void aButtonNameMayNotBeEmpty() throws Exception {
        ChangeDeviceNameActivity screen = openSettled(ChangeDeviceNameActivity.class, new Intent(home, ChangeDeviceNameActivity.class)
                .putExtra("device_id", WALL));
        ((EditText) screen.findViewById(R.id.edit_device_name1)).setText(" ");
        // The blank name is saved with a direct click after UserPause.pause and a settle capped at
        // 100. The name_empty message shows, and switchName1 keeps Left.
        UserPause.pause();
        screen.findViewById(R.id.edit_device_name_save).performClick();
        StartRunner.settle(screen, 100);
        assertTrue(shows(screen, screen.getString(R.string.name_empty)));
        assertEquals("Left", device(WALL).getString("switchName1"));
    }

    @Test
    public void pickABuiltInIcon() throws Exception {
        ChangeIconActivity screen = openSettled(ChangeIconActivity.class, new Intent(home, ChangeIconActivity.class)
                .putExtra("device_id", WALL).putExtra("device_kind", 75));
        RecyclerView icons = screen.findViewById(R.id.device_icon_choose_recycle);
        // The test creates the holder and binds it to position 4. Clicking it and confirming
        // stores imgId1 as "5", one above that position.
        RecyclerView.ViewHolder cell = icons.getAdapter().createViewHolder(icons, 0);
        icons.getAdapter().bindViewHolder(cell, 4);
        cell.itemView.findViewById(R.id.device_change_icon_item_view).performClick();
        tap(screen, R.id.right_btn);
        until(screen, screen::isFinishing);
        // the device takes the icon first, then the cloud
        assertEquals("5", device(WALL).getString("imgId1"));
    }

    @Test
    public void chooseOneOfTheDeviceIcons() throws Exception {
        ChangeDeviceIconActivity screen = openSettled(ChangeDeviceIconActivity.class, new Intent(home, ChangeDeviceIconActivity.class)
                .putExtra("true", false));
        GridView grid = screen.findViewById(R.id.pinpai_gridview);
        // The third cell, at index 2, is selected and saved, and its position comes back as the
        // result extra, where -1 would mean it was missing.
        grid.getChildAt(2).findViewById(R.id.pic_select_relatilayout).performClick();
        tap(screen, R.id.pinpai_save);
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("result", -1));
    }
}
