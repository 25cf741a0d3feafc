package com.oblator.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblator.adater.MyPagerAdapter;
import com.oblator.module.common.MainActivity;
import com.oblator.module.home.MainDeviceFragment;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserPause;
import com.oblator.utils.PasswordEncoder;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/**
 * Shared steps of the device tests: an account with devices in rooms in the cloud stand-in, the app
 * started to the home screen (Devices tab) with that login, and the hand-over of screens as Android
 * does it.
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
        Activity screen = StartRunner.start(USER, PASS);
        assertEquals(MainActivity.class, screen.getClass());
        MainActivity main = (MainActivity) screen;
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

    /** A tap a user makes after a short pause (taps closer than 500 ms are dropped by the app). */
    static void tap(View v) throws Exception {
        UserPause.pause();
        assertNotNull(v);
        v.performClick();
    }

    static void settle(Activity a) throws Exception {
        StartRunner.settle(a, 1500);
    }

    /** A text of the app's resources, as the screens show it. */
    static String str(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    static boolean shows(Activity a, String text) {
        return StartRunner.visibleTexts(a).contains(text);
    }

    /** Whether the screen shows the text within a few seconds (a snackbar shows for 1.5 s). */
    static boolean showsSoon(Activity a, String text) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            if (shows(a, text)) {
                return true;
            }
            StartRunner.settle(a, 60);
        }
        return false;
    }

    /** The screen the last tap started (for a result or not), built and shown as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent intent = forResult != null ? forResult.intent : shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        c.windowFocusChanged(true);
        settle(c.get());
        return c.get();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void deliver(Activity child, Activity parent) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertNotNull(started);
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(parent);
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
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
