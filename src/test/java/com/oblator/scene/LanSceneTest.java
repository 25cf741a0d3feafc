package com.oblator.scene;

import static com.oblator.testsupport.UserSteps.next;
import static com.oblator.testsupport.UserSteps.row;
import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.shows;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.oblator.module.common.AddSceneActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** A scene holding a LAN relay: the relay takes it over the LAN, and the list runs the next scene; the edit screen's "learn" sends it. */
@RunWith(RobolectricTestRunner.class)
public class LanSceneTest extends SceneSteps {
    static final String RELAY = "2A2B2C2D2E";

    @Test
    public void aSceneWithALanRelayRunsAndTheListTakesTheNextTap() throws Exception {
        StandIns.addDevice(uid, RELAY, 3, "Stairs");
        // Picture 2 and relay value 5. Night is seeded before Evening, and the list keeps that
        // order, so Night is row 0 and Evening row 1.
        seedScene("Night", 2, RELAY, 5);
        seedScene("Evening", 3, LAMP, 1);
        MainActivity main = startHome();
        openScenesTab(main);
        RecyclerView list = sceneList(main);
        assertEquals("Night", text(row(list, 0), R.id.scene_name));

        row(list, 0).findViewById(R.id.scene_img).performClick();
        // Polled until the relay reports 5 rather than checked once after a settle.
        waitFor("the relay to take the scene", () -> StandIns.deviceValue(RELAY) == 5);
        // Two settles give the first run time to finish before the second tap.
        settle(main);
        settle(main);
        row(list, 1).findViewById(R.id.scene_img).performClick();
        settle(main);
        assertEquals(1, StandIns.deviceValue(LAMP));
    }

    @Test
    public void learnSendsTheSceneToItsLanRelay() throws Exception {
        StandIns.addDevice(uid, RELAY, 3, "Stairs");
        seedScene("Night", 2, RELAY, 5);
        MainActivity main = startHome();
        openScenesTab(main);
        tap(row(sceneList(main), 0).findViewById(R.id.scene_edit_img));
        AddSceneActivity edit = next(main, AddSceneActivity.class);

        tap(edit.findViewById(R.id.scene_add_l6_learn));
        waitFor("the relay to take the scene", () -> StandIns.deviceValue(RELAY) == 5);
        // The waiting text must go once the relay has the scene; a screen stuck on it fails here.
        waitFor("the screen to stop waiting", () -> !shows(edit, text(R.string.waiting)));
    }
}
