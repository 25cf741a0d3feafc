package com.oblator.scene;

import static com.oblator.testsupport.UserSteps.deliver;
import static com.oblator.testsupport.UserSteps.next;
import static com.oblator.testsupport.UserSteps.row;
import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.showsSoon;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.oblator.module.common.AddSceneActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.module.home.MainSceneAtuoFragment;
import com.oblator.swit.oblator.R;
import com.oblator.swit.oblator.SceneSwitchActivity;
import com.oblator.swit.oblator.SceneSwitchSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The rules and error paths the scene jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest extends SceneSteps {

    /**
     * Opens the Scenes tab and the editor from its add button, the entry every new-scene case here
     * shares.
     */
    AddSceneActivity newScene(MainActivity main) throws Exception {
        MainSceneAtuoFragment tab = openScenesTab(main);
        tap(tab.getView().findViewById(R.id.right_img));
        return next(main, AddSceneActivity.class);
    }

    @Test
    public void savingWithoutANameAsksForOneAndABlankNameIsRefused() throws Exception {
        MainActivity main = startHome();
        AddSceneActivity add = newScene(main);

        // Saving with no name opens the name dialog instead of saving.
        tap(add.findViewById(R.id.toolbar_right_view));
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        // A name of spaces only is refused, so the dialog stays open and the name stays empty.
        typeName("   ");
        settle(add);

        assertTrue(asked.isShowing());
        assertEquals("", text(add, R.id.scene_name));
        // Nothing may reach the cloud when the name is refused.
        assertTrue(cloudScenes().isEmpty());
    }

    @Test
    public void aNameAlreadyUsedIsRefused() throws Exception {
        // Evening already exists, so typing the same name must be refused.
        seedScene("Evening", 0, LAMP, 1);
        MainActivity main = startHome();
        AddSceneActivity add = newScene(main);

        tap(add.findViewById(R.id.scene_name_layout));
        typeName("Evening");
        tap(add.findViewById(R.id.toolbar_right_view));

        assertTrue(showsSoon(add, add.getString(R.string.nameexist)));
        assertFalse(add.isFinishing());
        // The count stays 1: the duplicate was not added and the original is kept.
        assertEquals(1, cloudScenes().size());
    }

    @Test
    public void aSceneWhoseDeviceIsOfflineReportsTheFailure() throws Exception {
        seedScene("Evening", 0, LAMP, 1);
        StandIns.setOnline(LAMP, false);
        MainActivity main = startHome();
        openScenesTab(main);

        row(sceneList(main), 0).findViewById(R.id.scene_img).performClick();

        // The run must report this text, and the lamp must keep its value 0.
        assertTrue(showsSoon(main, "failed,device maybe offline"));
        assertEquals(0, StandIns.deviceValue(LAMP));
    }

    /**
     * An L8 scene switch (kind 79) hosted by a kind 74 device binds a scene whose device is that
     * host.
     */
    @Test
    public void anL8SceneSwitchIsBoundOverMqtt() throws Exception {
        String host = "E1E2E3E4E5E6";
        String sw = "D1D2D3D4D5D6";
        StandIns.addDevice(uid, host, 74, "Hall");
        StandIns.addDevice(uid, sw, 79, "Scenes").put("hostId", host);
        // The scene uses the host itself, which meets the binding rule.
        seedScene("Evening", 0, host, 1);
        MainActivity main = startHome();
        SceneSwitchActivity buttons = openSceneSwitch(main, sw);

        tap(buttons.findViewById(R.id.scene_layout2));
        SceneSwitchSelectActivity select = next(buttons, SceneSwitchSelectActivity.class);
        tap(row((RecyclerView) select.findViewById(R.id.scene_switch_select_recycle), 0).findViewById(R.id.scene_item_root_view));
        tap(select.findViewById(R.id.toolbar_right_view));
        settle(select);
        // Two settles give the bind reply time to arrive before the device is read.
        settle(select);

        assertEquals("Evening", StandIns.state().props(sw).getString("scene2"));
        assertTrue(select.isFinishing());
        deliver(select, buttons);
        assertEquals("Evening", text(buttons, R.id.scene_name2));
    }

    /**
     * A switch with no host is refused: the toast names the missing gateway, nothing is stored,
     * and the picker stays open.
     */
    @Test
    public void aSceneWithNoDeviceOnTheSwitchsHostIsNotBound() throws Exception {
        String sw = "D1D2D3D4D5D6";
        StandIns.addDevice(uid, sw, 65, "Scenes");
        seedScene("Evening", 0, LAMP, 1);
        MainActivity main = startHome();
        SceneSwitchActivity buttons = openSceneSwitch(main, sw);

        tap(buttons.findViewById(R.id.scene_layout1));
        SceneSwitchSelectActivity select = next(buttons, SceneSwitchSelectActivity.class);
        tap(row((RecyclerView) select.findViewById(R.id.scene_switch_select_recycle), 0).findViewById(R.id.scene_item_root_view));
        tap(select.findViewById(R.id.toolbar_right_view));
        settle(select);

        // The refusal shows as a toast, so the picker is not finished and the user can choose
        // again.
        assertEquals(select.getString(R.string.bind_no_gw), ShadowToast.getTextOfLatestToast());
        assertNull(StandIns.state().props(sw).getString("scene1"));
        assertFalse(select.isFinishing());
    }
}
