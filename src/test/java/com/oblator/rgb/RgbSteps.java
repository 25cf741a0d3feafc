package com.oblator.rgb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblator.adater.MyPagerAdapter;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.RGBDeviceActivity;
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
import org.robolectric.shadows.ShadowSeekBar;

import standin.StandIns;

/**
 * Steps of the RGB lamp tests: an account with an RGB lamp (kind 108) in the cloud stand-in, the app
 * started to its Devices tab, the lamp's screen opened from its tile, and the user's taps, slides and
 * touches on the lamp's pages.
 */
abstract class RgbSteps {
    static final String USER = "rita";
    static final String PASS = "secret7";
    static final String LAMP = "A7B7C7D7E7F7";

    String uid;

    @Before
    public void freshCloud() throws Exception {
        StandIns.reset();
        uid = StandIns.addAccount(USER, PasswordEncoder.encode(PASS));
        StandIns.addDevice(uid, LAMP, 108, "Strip").put("switchName2", "Strip");
    }

    /** The lamp as the device stand-in keeps it (props "rgb"). */
    static JSONObject lamp() {
        JSONObject rgb = StandIns.state().props(LAMP).getJSONObject("rgb");
        assertNotNull("the lamp took no RGB command", rgb);
        return rgb;
    }

    static MainActivity home() throws Exception {
        Activity screen = StartRunner.start(USER, PASS);
        assertEquals(MainActivity.class, screen.getClass());
        settle(screen);
        return (MainActivity) screen;
    }

    /** Home, then the "more" button of the lamp's tile on the Devices tab. */
    static RGBDeviceActivity openLamp() throws Exception {
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.device_home_view_pager);
        MainDeviceFragment page = (MainDeviceFragment) ((MyPagerAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem());
        RecyclerView list = page.getView().findViewById(R.id.recycle);
        View tile = null;
        for (int i = 0; i < list.getChildCount() && tile == null; i++) {
            if (withText(list.getChildAt(i), "Strip") != null) {
                tile = list.getChildAt(i);
            }
        }
        assertNotNull("no tile of the lamp", tile);
        tap(main, tile.findViewById(R.id.more_img));
        return next(main, RGBDeviceActivity.class);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        c.windowFocusChanged(true);
        settle(c.get());
        return c.get();
    }

    /** The screen the last tap started, built and shown as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent intent = forResult != null ? forResult.intent : shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    static void settle(Activity a) throws Exception {
        StartRunner.settle(a, 1500);
    }

    /** A tap a user makes after a short pause (the app drops taps closer than 500 ms). */
    static void tap(Activity screen, View v) throws Exception {
        UserPause.pause();
        assertNotNull(v);
        v.performClick();
        settle(screen);
    }

    /** Taps the text in the dialog on top. */
    static void tapInDialog(Activity screen, String text) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View v = withText(d.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", v);
        tap(screen, v);
    }

    /** The page (fragment) the screen shows now. */
    static <F extends Fragment> F shown(FragmentActivity screen, Class<F> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The user drags a slider to progress and lets go. */
    static void slide(Activity screen, View seekBar, int progress) throws Exception {
        SeekBar bar = (SeekBar) seekBar;
        SeekBar.OnSeekBarChangeListener l = ((ShadowSeekBar) shadowOf(bar)).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
        settle(screen);
    }

    /** The user touches a point of a view (offsets from its centre) and lifts the finger. */
    static void touch(Activity screen, View v, float dx, float dy) throws Exception {
        float x = v.getWidth() / 2f + dx;
        float y = v.getHeight() / 2f + dy;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(screen);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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
}
