package com.oblator.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.AppInitializer;
import com.oblator.testsupport.UserSteps;
import com.oblator.utils.CipherUtil;
import com.oblator.utils.HashUtil;
import com.oblator.utils.PasswordEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.robolectric.shadows.ShadowDialog;

/**
 * Test steps a user takes: log in through the app's start, open a screen, tap, read what is shown; and
 * what another account's app sends meanwhile.
 */
public final class Screens {
    private Screens() {
    }

    /** Starts the program with a saved login of user (made in the cloud stand-in) and returns home. */
    public static Activity home(String user) throws Exception {
        return StartRunner.start(user, "secret1");
    }

    /**
     * A request of another account's app to the family service, as FamilyQueryUser and ShareQueryUser
     * send it (that account's uid and password "secret1", time and verCode, then the fields given).
     */
    static void request(String uid, String method, Object... fields) throws Exception {
        JSONObject body = new JSONObject();
        body.put("method", method);
        body.put("uid", uid);
        body.put("pass", PasswordEncoder.encode("secret1"));
        long time = System.currentTimeMillis() / 1000;
        body.put("time", time);
        AppInitializer.init();
        body.put("verCode", HashUtil.encode(CipherUtil.getInstance((char[]) null).encrypt((uid + time).getBytes())));
        for (int i = 0; i < fields.length; i += 2) {
            body.put((String) fields[i], fields[i + 1]);
        }
        String answer = RetrofitFactory.createService(UserService.class)
                .httpRequestForJsonStr(RequestBody.create(MediaType.parse("application/json"), body.toJSONString()))
                .toBlocking().first().string();
        assertEquals(answer, 0, JSON.parseObject(answer).getIntValue("code"));
    }

    /** Opens the screen the given one has just started. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen: " + intent);
        }
        return UserSteps.openSettled(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Taps the view showing text (in the dialog on top, or in the screen), then lets the screen run. */
    public static void tap(Activity activity, String text) throws Exception {
        View target = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            target = find(dialog.getWindow().getDecorView(), text);
        }
        if (target == null) {
            target = find(activity.getWindow().getDecorView(), text);
        }
        if (target == null) {
            throw new AssertionError("nothing to tap shows \"" + text + "\": " + StartRunner.visibleTexts(activity));
        }
        target.performClick();
        StartRunner.settle(activity, 1500);
    }

    /** The clickable view showing text, or holding a text view that shows it (a row, a button). */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view.isClickable() && holds(view, text)) {
            return view;
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).isShown() && holds(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
