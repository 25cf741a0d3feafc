package com.oblator.devices;

import static com.oblator.testsupport.UserSteps.withText;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.oblator.adater.MyPagerAdapter;
import com.oblator.module.common.MainActivity;
import com.oblator.module.home.MainDeviceFragment;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserSteps;
import com.oblator.utils.PasswordEncoder;

import org.junit.Before;

import standin.StandIns;

/**
 * Shared steps of the device tests: an account with devices in rooms in the cloud stand-in, the app
 * started to the home screen (Devices tab) with that login, and the tiles of the room shown.
 */
abstract class DevicesSteps {
    static final String USER = "dora";
    static final String PASS = "secret3";
    /** Hosted wall switches (kind 57): the app switches them through the cloud. */
    static final String LAMP = "D1D2D3D4D5D6";
    static final String FAN = "E1E2E3E4E5E6";

    String uid;

    @Before
    public void freshCloud() throws Exception {
        StandIns.reset();
        uid = StandIns.addAccount(USER, PasswordEncoder.encode(PASS));
        // a one-gang switch shows its gang's name (switchName2) in the room and scene editors
        StandIns.addDevice(uid, LAMP, 57, "Lamp").fluentPut("switchName2", "Lamp").put("groupName", "Hall");
        StandIns.addDevice(uid, FAN, 57, "Fan").put("switchName2", "Fan");
    }

    static JSONObject device(String mac) {
        return StandIns.state().device(mac);
    }

    MainActivity startHome() throws Exception {
        MainActivity main = UserSteps.startHome(USER, PASS);
        // the Devices tab shows the account's devices once the cloud's list is in
        long end = System.currentTimeMillis() + 5000;
        while (!tilesShown(main) && System.currentTimeMillis() < end) {
            StartRunner.settle(main, 60);
        }
        return main;
    }

    private static boolean tilesShown(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.device_home_view_pager);
        if (pager == null || !(pager.getAdapter() instanceof MyPagerAdapter)) {
            return false;
        }
        Fragment page = ((MyPagerAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem());
        RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recycle);
        return list != null && list.getChildCount() > 0;
    }

    /** The room page shown on the Devices tab. */
    static MainDeviceFragment shownPage(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.device_home_view_pager);
        MyPagerAdapter adapter = (MyPagerAdapter) pager.getAdapter();
        assertNotNull("no room pages", adapter);
        return (MainDeviceFragment) adapter.getFragmentAt(pager.getCurrentItem());
    }

    static RecyclerView shownList(MainActivity main) {
        return shownPage(main).getView().findViewById(R.id.recycle);
    }

    /** The tile of a device (by the name it shows) on the page shown. */
    static View tile(MainActivity main, String name) {
        RecyclerView list = shownList(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The first of the views shown in a tile (the switch gangs), as a finger finds them. */
    static View shownOf(View parent, int... ids) {
        for (int id : ids) {
            View v = parent.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }
}
