package com.oblator.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblator.mqtt.MQTTService;
import com.oblator.swit.oblator.CC3XSplashScreen;
import com.oblator.utils.PasswordEncoder;
import com.oblator.utils.PrefUtils;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import standin.StandIns;
import standin.cloud.CloudState;

/**
 * Starts the program the way the phone does: the stand-ins on 127.0.0.1, MYApplication from the
 * manifest, the launcher screen CC3XSplashScreen, the permissions it asks for granted as a user
 * would, then the screen it opens. Used by StartProgram (the start command) and the tests.
 */
public final class StartRunner {
    private static final long TIMEOUT_MS = 20000;
    private static Object answeredRequest;

    private StartRunner() {
    }

    /** Runs the start; user/pass non-null leave a saved login of that account (made in the cloud stand-in if new). */
    public static Activity start(String user, String pass) throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        if (user != null && !user.isEmpty()) {
            saveLogin(user, pass == null ? "123456" : pass);
        }
        hostServices(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's shared storage
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(CC3XSplashScreen.class, launch).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (next == null && System.currentTimeMillis() < end) {
            step(splash);
            next = nextScreen(splash);
        }
        if (next == null) {
            return splash;
        }
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity reached = Robolectric.buildActivity(screen, next).setup().get();
        settle(reached, 2000);
        return reached;
    }

    /** A login left by an earlier session: the prefs NewLoginActivity writes after a good login. */
    static void saveLogin(String user, String pass) {
        String encoded = PasswordEncoder.encode(pass);
        CloudState.Account account = StandIns.state().findAccount(user, null);
        String uid = account != null ? account.uid : StandIns.addAccount(user, encoded);
        PrefUtils.putString("userPass", encoded);
        PrefUtils.putString("userName", user);
        PrefUtils.putString("user_uid", uid);
    }

    /** As Android does, binding MQTTService (and paho's service under it) creates it and hands back its binder. */
    static void hostServices(Application app) {
        Intent paho = new Intent().setClassName(app, MqttService.class.getName());
        MqttService pahoService = Robolectric.buildService(MqttService.class, paho).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(paho,
                new ComponentName(app, MqttService.class), pahoService.onBind(paho));
        Intent mqtt = new Intent(app, MQTTService.class);
        MQTTService service = Robolectric.buildService(MQTTService.class, mqtt).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(mqtt,
                new ComponentName(app, MQTTService.class), service.onBind(mqtt));
    }

    /** Lets the screen run for a while: main-looper tasks, background replies, permission requests. */
    public static void settle(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step(activity);
        }
    }

    private static void step(Activity activity) throws InterruptedException {
        grantRequested(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    /** The next screen the activity started, passing over the system's permission dialogs. */
    static Intent nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** The user taps "allow" on the system dialog for each permission the screen asks for. */
    private static void grantRequested(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answeredRequest) {
            return;
        }
        answeredRequest = request;
        String[] permissions = request.requestedPermissions;
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, permissions, results);
    }

    /** The texts a user sees: every shown TextView of the screen, then of a dialog on top. */
    public static Set<String> visibleTexts(Activity activity) {
        Set<String> texts = new LinkedHashSet<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, Set<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
