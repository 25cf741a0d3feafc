package com.oblator.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblator.start.StartRunner;
import com.oblator.testsupport.UserPause;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** What a user (and the phone around the app) does on the add-device screens. */
final class AddDeviceSteps {
    static final String BSSID = "a4:5e:60:01:02:03";
    static final String MESH = "A45E60010203";

    private AddDeviceSteps() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String text(int id) {
        return app().getString(id);
    }

    /** The phone is on a 2.4 GHz Wi-Fi network, Bluetooth and location are on, the permissions given. */
    static void phoneOnWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setFrequency(2437);
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A tap; the screens drop taps within 500 ms of the one before, so a pause comes first. */
    static void tap(View view) throws InterruptedException {
        assertNotNull("nothing to tap", view);
        UserPause.pause();
        view.performClick();
        idle(0);
    }

    static void tap(Activity screen, int id) throws InterruptedException {
        tap(screen.findViewById(id));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits (replies of the stand-ins come back on other threads) until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle(50);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    static void waitForText(Activity screen, String text) throws InterruptedException {
        waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(),
                () -> shown(screen).contains(text));
    }

    /**
     * The texts the user sees: the screen's, and those of the dialog on top when the screen made
     * it (a dialog built with the screen as its context has no owner activity set).
     */
    static Set<String> shown(Activity screen) {
        Set<String> texts = StartRunner.visibleTexts(screen);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && madeOn(dialog.getContext(), screen)) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static boolean madeOn(Context context, Activity screen) {
        while (context != screen && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == screen;
    }

    private static void collect(View view, Set<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Waits until the screen starts the next one, checks which, and returns its intent. */
    static Intent started(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(screen.getSimpleName() + " to be started",
                () -> (next[0] = nextScreen(from)) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** No screen of the app was opened (the system's permission dialog does not count). */
    static void nothingOpened(Activity from) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            assertEquals("a screen was opened: " + i, null, i.getComponent());
        }
    }

    /** Waits until the screen starts the next one, checks which, and opens it. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        return open(screen, started(from, screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(100);
        return activity;
    }

    static void type(EditText field, String text) {
        field.setText(text);
        idle(0);
    }

    /** The next screen the activity opened, skipping the system's permission dialog. */
    private static Intent nextScreen(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        while (i != null && i.getComponent() == null) {
            i = shadowOf(from).getNextStartedActivity();
        }
        return i;
    }

    /** Taps the entry with that text in the dialog on top. */
    static void tapInDialog(String label) throws InterruptedException {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        View found = find(dialog.getWindow().getDecorView(), label);
        assertNotNull("no \"" + label + "\" in the dialog", found);
        tap(found);
    }

    static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
