package com.oblator.rgb;

import static com.oblator.testsupport.UserSteps.inDialog;
import static com.oblator.testsupport.UserSteps.next;
import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.withText;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.oblator.adater.MyPagerAdapter;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.RGBDeviceActivity;
import com.oblator.module.home.MainDeviceFragment;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserSteps;
import com.oblator.utils.PasswordEncoder;

import org.junit.Before;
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
        MainActivity main = UserSteps.startHome(USER, PASS);
        settle(main);
        return main;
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

    /** A user's tap, then the screen's time to answer it. */
    static void tap(Activity screen, View v) throws Exception {
        UserSteps.tap(v);
        settle(screen);
    }

    /** Taps the text in the dialog on top. */
    static void tapInDialog(Activity screen, String text) throws Exception {
        tap(screen, inDialog(text));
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
}
