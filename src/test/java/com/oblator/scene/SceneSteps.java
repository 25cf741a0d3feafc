package com.oblator.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.data.SwitchDao;
import com.oblator.module.common.MainActivity;
import com.oblator.module.home.MainSceneAtuoFragment;
import com.oblator.module.home.MainSceneFragment;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.R;
import com.oblator.swit.oblator.SceneSwitchActivity;
import com.oblator.testsupport.UserPause;
import com.oblator.utils.PasswordEncoder;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandIns;

/**
 * Shared steps of the scene tests: an account with a hosted switch in the cloud stand-in, the app
 * started to the home screen with that login, the Scenes tab, and the hand-over of a screen's
 * result to the screen that started it, as Android does.
 */
abstract class SceneSteps {
    static final String USER = "carol";
    static final String PASS = "secret6";
    /** A hosted wall switch (kind 57): the scene runs it through the cloud. */
    static final String LAMP = "C1C2C3C4C5C6";

    String uid;

    @Before
    public void freshCloud() throws Exception {
        // a fresh app process: ButterKnife's click guard is a static flag that a screen of an
        // earlier test in this JVM may have left off
        java.lang.reflect.Field guard = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        guard.setAccessible(true);
        guard.setBoolean(null, true);
        StandIns.reset();
        uid = StandIns.addAccount(USER, PasswordEncoder.encode(PASS));
        StandIns.addDevice(uid, LAMP, 57, "Lamp");
    }

    MainActivity startHome() throws Exception {
        Activity screen = StartRunner.start(USER, PASS);
        assertEquals(MainActivity.class, screen.getClass());
        return (MainActivity) screen;
    }

    /** Home tab 1, whose first page lists the scenes. */
    MainSceneAtuoFragment openScenesTab(MainActivity main) throws Exception {
        android.support.design.widget.TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        settle(main);
        MainSceneAtuoFragment tab = find(main.getSupportFragmentManager(), MainSceneAtuoFragment.class);
        assertNotNull(tab);
        return tab;
    }

    RecyclerView sceneList(MainActivity main) {
        MainSceneFragment page = find(main.getSupportFragmentManager(), MainSceneFragment.class);
        assertNotNull(page);
        return page.getView().findViewById(R.id.recycle);
    }

    /** A scene kept in the cloud for the account: each device mac with the value it gets. */
    JSONObject seedScene(String name, int imgId, Object... macAndValue) {
        JSONArray details = new JSONArray();
        for (int i = 0; i < macAndValue.length; i += 2) {
            String mac = (String) macAndValue[i];
            JSONObject d = new JSONObject(true);
            d.put("switchMac", mac);
            d.put("switchKind", StandIns.state().device(mac).getIntValue("switchKind"));
            d.put("switchValue", macAndValue[i + 1]);
            details.add(d);
        }
        JSONObject scene = new JSONObject(true);
        scene.put("sceneName", name);
        scene.put("imgId", String.valueOf(imgId));
        scene.put("showHomeFlag", 0);
        scene.put("sceneId", StandIns.state().newSceneId());
        scene.put("sceneList", details);
        synchronized (StandIns.state()) {
            cloudScenes().put(name, scene);
        }
        return scene;
    }

    /** The scenes the cloud keeps for the account, by name. */
    Map<String, JSONObject> cloudScenes() {
        Map<String, JSONObject> mine = StandIns.state().scenes.get(uid);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            StandIns.state().scenes.put(uid, mine);
        }
        return mine;
    }

    /** The device settings screen's way into a scene switch's buttons (MenuCenterActivity "SceneLearn"). */
    SceneSwitchActivity openSceneSwitch(MainActivity main, String mac) throws Exception {
        Intent intent = new Intent(main, SceneSwitchActivity.class);
        intent.putExtra("device", SwitchDao.getInstance().getSwitchByMac(mac));
        ActivityController<SceneSwitchActivity> c = Robolectric.buildActivity(SceneSwitchActivity.class, intent).setup();
        settle(c.get());
        return c.get();
    }

    /** The screen the last tap started (for a result or not), built and shown as Android would. */
    <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent intent = forResult != null ? forResult.intent : shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        c.windowFocusChanged(true);
        settle(c.get());
        return c.get();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    void deliver(Activity child, Activity parent) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertNotNull(started);
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(parent);
    }

    /** Types a name into the name dialog that is showing and taps its OK. */
    static Dialog typeName(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        ((EditText) d.findViewById(R.id.input_name_edit)).setText(name);
        d.findViewById(R.id.input_name_ok).performClick();
        return d;
    }

    /** A tap a user makes after a short pause (taps closer than 500 ms are dropped by the app). */
    static void tap(View v) throws Exception {
        UserPause.pause();
        assertNotNull(v);
        v.performClick();
    }

    static void settle(Activity a) throws Exception {
        StartRunner.settle(a, 1500);
    }

    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view showing exactly that text in the latest dialog. */
    static View inDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        View v = withText(d.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", v);
        return v;
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity a, String text) {
        return StartRunner.visibleTexts(a).contains(text);
    }

    /** Whether the text comes up on the screen within a few seconds (a snackbar shows for 1.5 s). */
    static boolean comesUp(Activity a, String text) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            if (shows(a, text)) {
                return true;
            }
            StartRunner.settle(a, 100);
        }
        return false;
    }

    static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f != null && f.isAdded()) {
                F inner = find(f.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
