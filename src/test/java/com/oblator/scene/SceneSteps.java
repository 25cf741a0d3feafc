package com.oblator.scene;

import static com.oblator.testsupport.UserSteps.find;
import static com.oblator.testsupport.UserSteps.openSettled;
import static com.oblator.testsupport.UserSteps.settle;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.data.SwitchDao;
import com.oblator.module.common.MainActivity;
import com.oblator.module.home.MainSceneAtuoFragment;
import com.oblator.module.home.MainSceneFragment;
import com.oblator.swit.oblator.R;
import com.oblator.swit.oblator.SceneSwitchActivity;
import com.oblator.testsupport.UserSteps;
import com.oblator.utils.PasswordEncoder;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandIns;

/**
 * Shared steps of the scene tests: an account with a hosted switch in the cloud stand-in, the app
 * started to the home screen with that login, the Scenes tab and its list, and the scene switch's
 * screen.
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
        return UserSteps.startHome(USER, PASS);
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
        return openSettled(SceneSwitchActivity.class, intent);
    }

    /** Types a name into the name dialog that is showing and taps its OK. */
    static Dialog typeName(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        ((EditText) d.findViewById(R.id.input_name_edit)).setText(name);
        d.findViewById(R.id.input_name_ok).performClick();
        return d;
    }
}
