package com.oblator.automation;

import static com.oblator.testsupport.UserSteps.find;
import static com.oblator.testsupport.UserSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.oblator.module.common.MainActivity;
import com.oblator.module.home.AutomationFragment;
import com.oblator.module.home.MainSceneAtuoFragment;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserSteps;
import com.oblator.utils.PasswordEncoder;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import standin.StandIns;

/**
 * Shared steps of the automation tests: an account with an L8 switch (its own host) in the cloud
 * stand-in, the app started to the home screen with that login, the Scenes/Automation tab, and
 * the screens the taps start, built as Android builds them.
 */
abstract class AutomationTestBase {
    static final String USER = "alice";
    static final String PASS = "secret1";
    /** An L8 one-gang switch (kind 74): host of its own automations and a task device. */
    static final String HOST = "A1B2C3D4E5F6";

    String uid;

    @Before
    public void freshCloud() throws Exception {
        StandIns.reset();
        uid = StandIns.addAccount(USER, PasswordEncoder.encode(PASS));
        StandIns.addDevice(uid, HOST, 74, "Hall");
    }

    MainActivity startHome() throws Exception {
        return UserSteps.startHome(USER, PASS);
    }

    /** Home tab 1 (scenes and automations), then its automation page, as the tabs do. */
    AutomationFragment openAutomationTab(MainActivity main) throws Exception {
        android.support.design.widget.TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        settle(main);
        MainSceneAtuoFragment scenes = find(main.getSupportFragmentManager(), MainSceneAtuoFragment.class);
        assertNotNull(scenes);
        ViewPager pager = scenes.getView().findViewById(R.id.device_home_view_pager);
        pager.setCurrentItem(1);
        settle(main);
        AutomationFragment auto = find(main.getSupportFragmentManager(), AutomationFragment.class);
        assertNotNull(auto);
        return auto;
    }

    /** The automations stored in the cloud stand-in for the account, by cid. */
    Map<Integer, JSONObject> cloudAutomations() {
        Map<Integer, JSONObject> mine = StandIns.state().automations.get(uid);
        return mine == null ? new TreeMap<Integer, JSONObject>() : mine;
    }

    /** The scripts the host keeps, cid -> script hex. */
    JSONObject hostScripts() {
        JSONObject stored = StandIns.state().props(HOST).getJSONObject("automations");
        return stored == null ? new JSONObject() : stored;
    }

    /** An automation as the edit screen saves it: sunrise turns the Hall switch on. */
    void seedAutomation(int cid, String name, boolean on) {
        JSONObject a = new JSONObject(true);
        a.put("uid", uid);
        a.put("cid", cid);
        a.put("name", name);
        a.put("on", on);
        a.put("repeat", 127);
        a.put("startTime", "00:00");
        a.put("stopTime", "24:00");
        a.put("source", "[{\"mac\":\"sunrise\",\"value\":0}]");
        a.put("task", "[{\"mac\":\"" + HOST + "\",\"value\":1}]");
        synchronized (StandIns.state()) {
            Map<Integer, JSONObject> mine = StandIns.state().automations.get(uid);
            if (mine == null) {
                mine = new TreeMap<>();
                StandIns.state().automations.put(uid, mine);
            }
            mine.put(cid, a);
        }
    }

    /** The screen the last tap started (for a result or not), built and shown as Android would. */
    <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws Exception {
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent intent = forResult != null ? forResult.intent : shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        c.windowFocusChanged(true);
        settle(c.get());
        return c;
    }

    /** Lets the screen run until a text shows (a snackbar goes after 1.5 s), at most that long. */
    static boolean waitForText(Activity a, String text, long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            if (texts(a).contains(text)) {
                return true;
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return texts(a).contains(text);
    }

    static Set<String> texts(Activity a) {
        return StartRunner.visibleTexts(a);
    }
}
