/*
 * Puts the Robolectric phone into the state the add-device screens need, and reads what a screen
 * shows. phoneOnWifi sets the Wi-Fi, connectivity, location, Bluetooth and permission shadows.
 * waitForText waits until shown reports a given text. shown gathers the screen's visible texts,
 * plus those of the newest dialog when madeOn traces that dialog's context back to the screen;
 * collect walks the dialog's view tree to find them.
 */
package com.oblator.adddevice;

import static com.oblator.testsupport.UserSteps.app;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblator.start.StartRunner;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Set;

/** What a user (and the phone around the app) does on the add-device screens. */
final class AddDeviceSteps {
    /**
     * MESH is BSSID with the colons dropped and the letters upper-cased. Tests use it as a stored
     * bssid and as the mesh id passed to the scanner.
     */
    static final String BSSID = "a4:5e:60:01:02:03";
    static final String MESH = "A45E60010203";

    private AddDeviceSteps() {
    }

    /** The phone is on a 2.4 GHz Wi-Fi network, Bluetooth and location are on, the permissions given. */
    static void phoneOnWifi(String ssid) {
        // Every Wi-Fi field goes onto one WifiInfo, which then becomes the WifiManager's
        // connection info. The frequency is given in MHz.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setFrequency(2437);
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // An active, connected network of TYPE_WIFI, so connectivity checks see Wi-Fi as well as
        // the WifiManager does.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Only CAMERA and ACCESS_FINE_LOCATION are granted here.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static void waitForText(Activity screen, String text) throws InterruptedException {
        // The label names the text and the screen class, e.g. "Please connect phone to device's
        // hotspot" on LockApConfigure.
        waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(),
                () -> shown(screen).contains(text));
    }

    /**
     * The texts the user sees: the screen's, and those of the dialog on top when the screen made
     * it (a dialog built with the screen as its context has no owner activity set).
     */
    static Set<String> shown(Activity screen) {
        // The dialog texts are added into the set that visibleTexts returns. Being a set, it keeps
        // one copy of a text shown on both the screen and the dialog.
        Set<String> texts = StartRunner.visibleTexts(screen);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog is read, and only while it is showing. A dismissed dialog, or one
        // made on another screen, adds nothing.
        if (dialog != null && dialog.isShowing() && madeOn(dialog.getContext(), screen)) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static boolean madeOn(Context context, Activity screen) {
        // Activity is itself a ContextWrapper, so the equality test has to stop the walk at the
        // screen before getBaseContext steps past it. For example, a ContextThemeWrapper around
        // the screen unwraps once and then matches.
        while (context != screen && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // The walk ends at the first context that is not a wrapper, and that is false unless it is
        // the screen.
        return context == screen;
    }

    private static void collect(View view, Set<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Texts are trimmed and blank ones dropped, so a whitespace-only label never enters the
        // set.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
