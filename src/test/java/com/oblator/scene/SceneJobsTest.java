package com.oblator.scene;

import static com.oblator.testsupport.UserSteps.deliver;
import static com.oblator.testsupport.UserSteps.inDialog;
import static com.oblator.testsupport.UserSteps.next;
import static com.oblator.testsupport.UserSteps.row;
import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.shows;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.module.common.AddSceneActivity;
import com.oblator.module.common.GroupEditActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.module.home.MainSceneAtuoFragment;
import com.oblator.swit.oblator.ChangeScenePicTivity;
import com.oblator.swit.oblator.R;
import com.oblator.swit.oblator.SceneSwitchActivity;
import com.oblator.swit.oblator.SceneSwitchSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import standin.StandIns;

/** One test per thing a user does with scenes, from the home screen through their screens. */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest extends SceneSteps {

    /**
     * The Scenes tab must show both its scene and automation sub-tabs; its add button opens an
     * editor with an empty name.
     */
    @Test
    public void scenesTabShowsBothSubTabsAndItsAddButtonOpensTheSceneEditor() throws Exception {
        MainActivity main = startHome();
        MainSceneAtuoFragment tab = openScenesTab(main);
        assertTrue(shows(main, main.getString(R.string.scene_mode)));
        assertTrue(shows(main, main.getString(R.string.auto_mode)));

        tap(tab.getView().findViewById(R.id.right_img));

        AddSceneActivity add = next(main, AddSceneActivity.class);
        assertTrue(shows(add, add.getString(R.string.editer_sence_device)));
        assertEquals("", text(add, R.id.scene_name));
    }

    /**
     * A seeded scene appears in the list, and its picture runs it: the lamp goes from 0 to the
     * value 1 the scene holds.
     */
    @Test
    public void listShowsTheCloudScenesAndATapRunsOne() throws Exception {
        seedScene("Evening", 2, LAMP, 1);
        MainActivity main = startHome();
        openScenesTab(main);
        RecyclerView list = sceneList(main);
        assertEquals("Evening", text(row(list, 0), R.id.scene_name));
        assertEquals(0, StandIns.deviceValue(LAMP));

        row(list, 0).findViewById(R.id.scene_img).performClick();
        settle(main);

        assertEquals(1, StandIns.deviceValue(LAMP));
    }

    /**
     * An IR repeater (kind 62) that has learned key 5 runs a scene by sending that key, not by
     * taking a switch value.
     */
    @Test
    public void aSceneWithAnIrRepeaterSendsItsLearnedKey() throws Exception {
        String hub = "1A2B3C4D5E6F";
        StandIns.addDevice(uid, hub, 62, "IR repeater");
        StandIns.state().props(hub).put("irLearned", new JSONArray(Collections.<Object>singletonList(5)));
        // The repeater's own value in the scene is 0, and the check below expects it still 0 after
        // the run.
        seedScene("Movie", 0, hub, 0);
        JSONObject key = new JSONObject(true); // the scene's key of the repeater, as the scene editor saves it
        key.put("scenenName", "Movie");
        key.put("switchMac", hub);
        key.put("irName", "TV");
        key.put("irValue", "5");
        StandIns.state().irScenes.put(uid, new ArrayList<>(Collections.singletonList(key)));
        MainActivity main = startHome();
        openScenesTab(main);

        row(sceneList(main), 0).findViewById(R.id.scene_img).performClick();
        settle(main);

        // irLastSent holds 5, the irValue of the saved key, so the key came from the repeater's
        // scene entry.
        assertEquals(5, StandIns.state().props(hub).getIntValue("irLastSent"));
        assertEquals(0, StandIns.deviceValue(hub));
    }

    /**
     * A new scene takes its name from the name dialog, its device from the picker, and is saved to
     * the cloud and the list.
     */
    @Test
    public void addSceneWithANameAndADeviceSavesItToTheCloudAndTheList() throws Exception {
        MainActivity main = startHome();
        MainSceneAtuoFragment tab = openScenesTab(main);
        tap(tab.getView().findViewById(R.id.right_img));
        AddSceneActivity add = next(main, AddSceneActivity.class);

        tap(add.findViewById(R.id.scene_name_layout));
        typeName("Reading");
        settle(add);
        assertEquals("Reading", text(add, R.id.scene_name));

        tap(add.findViewById(R.id.scene_add_device));
        GroupEditActivity picker = next(add, GroupEditActivity.class);
        RecyclerView rooms = picker.findViewById(R.id.edit_group_recycle);
        // Row 0 is a room header; tapping it shows its devices, so row 1 becomes the lamp's row.
        tap(row(rooms, 0).findViewById(R.id.group_title_root_layout));
        settle(picker);
        tap(row(rooms, 1).findViewById(R.id.right_check_layout));
        settle(picker);
        // Confirming finishes the picker; its result only reaches the editor through deliver.
        tap(picker.findViewById(R.id.toolbar_right_view));
        assertTrue(picker.isFinishing());
        deliver(picker, add);

        tap(add.findViewById(R.id.toolbar_right_view));
        // Two settles let the save reply come back before the cloud is read.
        settle(add);
        settle(add);

        JSONObject saved = cloudScenes().get("Reading");
        // The saved scene's first device entry is the lamp picked above.
        assertEquals(LAMP, saved.getJSONArray("sceneList").getJSONObject(0).getString("switchMac"));
        assertTrue(add.isFinishing());
        deliver(add, main);
        assertEquals("Reading", text(row(sceneList(main), 0), R.id.scene_name));
    }

    /**
     * With a second kind 57 device added, select-all must pick both and all-on must set each one's
     * lowest bit.
     */
    @Test
    public void devicePickerSelectsAllAndTurnsThemOn() throws Exception {
        StandIns.addDevice(uid, "C1C2C3C4C5C7", 57, "Fan");
        MainActivity main = startHome();
        MainSceneAtuoFragment tab = openScenesTab(main);
        tap(tab.getView().findViewById(R.id.right_img));
        AddSceneActivity add = next(main, AddSceneActivity.class);
        tap(add.findViewById(R.id.scene_add_device));
        GroupEditActivity picker = next(add, GroupEditActivity.class);

        tap(picker.findViewById(R.id.edit_all_select));
        settle(picker);
        tap(picker.findViewById(R.id.edit_all_on));
        settle(picker);
        tap(picker.findViewById(R.id.toolbar_right_view));

        // The picker returns its choice as a mac-to-Switch map under "temp_data".
        HashMap<String, Switch> picked = (HashMap<String, Switch>) shadowOf(picker).getResultIntent().getSerializableExtra("temp_data");
        assertEquals(2, picked.size());
        // Only bit 0 is checked, so any odd value passes; for example 3 & 1 gives 1.
        assertTrue((picked.get(LAMP).getSwitchValue() & 1) == 1);
        assertTrue((picked.get("C1C2C3C4C5C7").getSwitchValue() & 1) == 1);
    }

    /**
     * A blind (kind 72) gets the value of the key tapped on its row in the picker.
     */
    @Test
    public void aCurtainKeyTappedInThePickerIsTheValueItGets() throws Exception {
        String blind = "C1C2C3C4C5C8";
        StandIns.addDevice(uid, blind, 72, "Blind");
        MainActivity main = startHome();
        MainSceneAtuoFragment tab = openScenesTab(main);
        tap(tab.getView().findViewById(R.id.right_img));
        AddSceneActivity add = next(main, AddSceneActivity.class);
        tap(add.findViewById(R.id.scene_add_device));
        GroupEditActivity picker = next(add, GroupEditActivity.class);
        RecyclerView rooms = picker.findViewById(R.id.edit_group_recycle);
        tap(row(rooms, 0).findViewById(R.id.group_title_root_layout));
        settle(picker);
        // The row is looked up by the device name, not by position.
        tap(row(rooms, "Blind").findViewById(R.id.right_check_layout));
        settle(picker);
        tap(row(rooms, "Blind").findViewById(R.id.device_light_item_linearlayout2)); // the middle key: stop
        settle(picker);
        tap(picker.findViewById(R.id.toolbar_right_view));

        HashMap<String, Switch> picked = (HashMap<String, Switch>) shadowOf(picker).getResultIntent().getSerializableExtra("temp_data");
        // The middle key gives the value 2.
        assertEquals(2, picked.get(blind).getSwitchValue());
    }

    /**
     * The picture picked in the grid must come back to the editor and show there.
     */
    @Test
    public void pictureChosenInThePictureGridShowsInTheEditor() throws Exception {
        MainActivity main = startHome();
        MainSceneAtuoFragment tab = openScenesTab(main);
        tap(tab.getView().findViewById(R.id.right_img));
        AddSceneActivity add = next(main, AddSceneActivity.class);

        tap(add.findViewById(R.id.scene_icon_layout));
        ChangeScenePicTivity pictures = next(add, ChangeScenePicTivity.class);
        RecyclerView grid = pictures.findViewById(R.id.change_pic_recycle);
        // Grid cell 4 is the fifth picture, so the drawable must come from scenepic5.
        row(grid, 4).findViewById(R.id.scene_icon).performClick();
        assertTrue(pictures.isFinishing());
        deliver(pictures, add);

        ImageView shown = add.findViewById(R.id.scene_icon);
        assertEquals(R.raw.scenepic5, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    /**
     * Deleting from an editor opened on a listed scene removes it from the cloud, and the list is
     * empty after the result returns.
     */
    @Test
    public void editOpenedFromTheListDeletesTheScene() throws Exception {
        seedScene("Evening", 0, LAMP, 1);
        MainActivity main = startHome();
        openScenesTab(main);
        tap(row(sceneList(main), 0).findViewById(R.id.scene_edit_img));
        AddSceneActivity edit = next(main, AddSceneActivity.class);
        assertEquals("Evening", text(edit, R.id.scene_name));

        tap(edit.findViewById(R.id.scene_delete));
        // Deleting asks for confirmation first; only the dialog's OK goes on.
        inDialog(edit.getString(R.string.softkey_ok)).performClick();
        settle(edit);
        settle(edit);

        assertNull(cloudScenes().get("Evening"));
        assertTrue(edit.isFinishing());
        deliver(edit, main);
        // The count is 0 because Evening was the only seeded scene.
        assertEquals(0, sceneList(main).getAdapter().getItemCount());
    }

    @Test
    public void sceneSwitchShowsTheScenesItsButtonsRun() throws Exception {
        String sw = "D1D2D3D4D5D6";
        StandIns.addDevice(uid, sw, 65, "Scenes");
        StandIns.state().props(sw).put("scene2", "Movie");
        MainActivity main = startHome();

        SceneSwitchActivity buttons = openSceneSwitch(main, sw);

        assertEquals("Movie", text(buttons, R.id.scene_name2));
        // The name also reaches the local switch row as switchName2, not just the screen.
        assertEquals("Movie", SwitchDao.getInstance().getSwitchByMac(sw).getSwitchName2());
    }

    /**
     * Binding a scene to button 3 saves the name on the device and the scene id in the local
     * switch row.
     */
    @Test
    public void sceneBoundToAButtonIsKeptByTheSwitch() throws Exception {
        String sw = "D1D2D3D4D5D6";
        // Hosted by the lamp, the device the Evening scene uses, so the binding is accepted.
        StandIns.addDevice(uid, sw, 65, "Scenes").put("hostId", LAMP);
        long sceneId = seedScene("Evening", 0, LAMP, 1).getLongValue("sceneId");
        MainActivity main = startHome();
        SceneSwitchActivity buttons = openSceneSwitch(main, sw);

        // Button 3 opens the picker of scenes; its first row is Evening, the only one seeded.
        tap(buttons.findViewById(R.id.scene_layout3));
        SceneSwitchSelectActivity select = next(buttons, SceneSwitchSelectActivity.class);
        tap(row((RecyclerView) select.findViewById(R.id.scene_switch_select_recycle), 0).findViewById(R.id.scene_item_root_view));
        tap(select.findViewById(R.id.toolbar_right_view));
        settle(select);
        // Three settles give the bind replies time to come back before the device is read.
        settle(select);
        settle(select);

        assertEquals("Evening", StandIns.state().props(sw).getString("scene3"));
        assertTrue(select.isFinishing());
        deliver(select, buttons);
        assertEquals("Evening", text(buttons, R.id.scene_name3));
        // imgUrl3 holds the scene id as text; with 7 as the id it would read "7".
        assertEquals(String.valueOf(sceneId), SwitchDao.getInstance().getSwitchByMac(sw).getImgUrl3());
    }
}
