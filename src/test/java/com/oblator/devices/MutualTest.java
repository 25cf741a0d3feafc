package com.oblator.devices;

import static com.oblator.testsupport.UserSteps.clickable;
import static com.oblator.testsupport.UserSteps.deliver;
import static com.oblator.testsupport.UserSteps.inDialog;
import static com.oblator.testsupport.UserSteps.next;
import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.shows;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.oblator.module.common.AddDeviceOrMutualGuideActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.MutualActivity;
import com.oblator.swit.oblator.MutualEditActivity;
import com.oblator.swit.oblator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import standin.StandIns;

/** Mutual (multi-way) groups of an L8 host: the list, and a new group with its member key. */
@RunWith(RobolectricTestRunner.class)
public class MutualTest extends DevicesSteps {
    /** An L8 host switch and a one-key switch behind it (kind 74, over MQTT). */
    static final String HOST = "A7A7A7A7A7A7";
    /**
     * hostId ties this key switch to the host, so it shows up as a member choice in the host's
     * group editor.
     */
    static final String KEY = "B7B7B7B7B7B7";

    @Before
    public void l8Devices() {
        StandIns.addDevice(uid, HOST, 74, "Stairs").put("switchName2", "Stairs");
        StandIns.addDevice(uid, KEY, 74, "Landing").fluentPut("switchName2", "Landing").put("hostId", HOST);
        // The host's groups are keyed by their number, which matches each group's "num"; the next
        // new group is expected to be 18.
        Map<Integer, JSONObject> groups = new TreeMap<>();
        // The true argument makes the fastjson object keep its keys in insertion order.
        JSONObject g = new JSONObject(true);
        g.put("name", "Hallway");
        g.put("num", 17);
        g.put("mid", HOST);
        g.put("type", 0);
        groups.put(17, g);
        StandIns.state().mutuals.put(HOST, groups);
    }

    /** The add guide's "L8 mutual" entry, then the hosts' answers (the list shows at the end of the answer window). */
    MutualActivity openMutuals(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.home_add_layout));
        AddDeviceOrMutualGuideActivity guide = next(main, AddDeviceOrMutualGuideActivity.class);
        tap(guide.findViewById(R.id.l8_mutual));
        MutualActivity mutuals = next(guide, MutualActivity.class);
        // The looper's clock is moved on 9 seconds so the answer window ends and the list is
        // filled from the hosts' answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        settle(mutuals);
        return mutuals;
    }

    @Test
    public void listsTheHostsMutualGroups() throws Exception {
        MutualActivity mutuals = openMutuals(startHome());
        assertTrue(shows(mutuals, "Hallway"));
    }

    /** "+" on the list: a light group of that name on the host, then its editor. */
    static MutualEditActivity newGroup(MutualActivity mutuals, String name) throws Exception {
        // The toolbar's right view is the "+" that starts a new group.
        tap(mutuals.findViewById(R.id.toolbar_right_view));
        tap(inDialog(text(R.string.light_name)));
        Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) firstEditText(named.getWindow().getDecorView())).setText(name);
        tap(inDialog(text(R.string.dialog_ok)));
        // The host is picked from the dialog by the MAC it shows.
        tap(inDialog(HOST));
        return next(mutuals, MutualEditActivity.class);
    }

    /** The row of the editor's key list that shows that name. */
    static View keyRow(MutualEditActivity edit, String name) {
        RecyclerView keys = edit.findViewById(R.id.add_group_add_devie_recycleview);
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (withText(keys.getChildAt(i), name) != null) {
                return keys.getChildAt(i);
            }
        }
        return null;
    }

    /** Landing's key ticked in the editor, then "save". */
    static void saveWithLanding(MutualEditActivity edit) throws Exception {
        View landing = keyRow(edit, "Landing");
        assertNotNull(landing);
        // The tap goes to the row's second inner layout, which ticks the key.
        tap(landing.findViewById(R.id.device_light_item_linearlayout2));
        tap(edit.findViewById(R.id.toolbar_right_view));
        settle(edit);
        settle(edit);
    }

    @Test
    public void createsAGroupWithItsKeys() throws Exception {
        MainActivity main = startHome();
        MutualActivity mutuals = openMutuals(main);
        MutualEditActivity edit = newGroup(mutuals, "Porch");
        saveWithLanding(edit);

        // The new group is stored under 18, one above the seeded 17.
        JSONObject porch = StandIns.state().mutuals.get(HOST).get(18);
        assertNotNull(porch);
        assertEquals("Porch", porch.getString("name"));
        // reduce((a, b) -> b) keeps the last cmdMutual sent; its payload data must name the key
        // switch.
        JSONObject sent = StandIns.devices().received.stream()
                .filter(c -> "cmdMutual".equals(c.getString("cmd"))).reduce((a, b) -> b).orElse(null);
        assertNotNull(sent);
        assertTrue(sent.getJSONObject("payload").getString("data").contains(KEY));
        // After deliver(edit, mutuals), the list shows the new group without being reopened.
        deliver(edit, mutuals);
        assertTrue(shows(mutuals, "Porch"));

        mutuals.finish();
        MutualActivity reopened = openMutuals(main); // the members come from the host's answers
        assertTrue(shows(reopened, "Porch"));
        assertTrue(shows(reopened, "Landing"));
    }

    @Test
    public void aLightGroupOpensWhileAKeyIsInAnother() throws Exception {
        MutualActivity mutuals = openMutuals(startHome());
        MutualEditActivity porch = newGroup(mutuals, "Porch");
        saveWithLanding(porch);
        deliver(porch, mutuals);

        // The tap goes to the clickable view that holds the "Hallway" text, which opens that
        // group's editor.
        tap(clickable(withText(mutuals.getWindow().getDecorView(), "Hallway")));
        MutualEditActivity hallway = next(mutuals, MutualEditActivity.class);
        assertTrue(shows(hallway, "Hallway"));
        // Landing is already a member of Porch, yet the Hallway editor still opens and still
        // offers Landing's key.
        assertNotNull(keyRow(hallway, "Landing"));
    }

    /** The L7 list ("kind" 1: the cloud keeps the groups of the kind 1..3 switches) of a user with no group ends its loading. */
    @Test
    public void anL7ListWithoutGroupsEndsItsLoading() throws Exception {
        // A kind 1 switch gives the user an L7 list, and the cloud has no groups for it.
        StandIns.addDevice(uid, "C1C1C1C1C1C1", 1, "Hall");
        MainActivity main = startHome();
        tap(main.findViewById(R.id.home_add_layout));
        AddDeviceOrMutualGuideActivity guide = next(main, AddDeviceOrMutualGuideActivity.class);
        tap(guide.findViewById(R.id.l7_mutual));
        MutualActivity mutuals = next(guide, MutualActivity.class);
        settle(mutuals);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        // The newest dialog is the loading ProgressDialog, and it must be hidden once the empty
        // list has loaded.
        assertFalse(loading.isShowing());
    }

    /**
     * Searches depth-first in child order and returns the first EditText found, or null if the
     * tree has none.
     */
    static View firstEditText(View v) {
        if (v instanceof EditText) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = firstEditText(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
