/*
 * Tests the Me tab after a start with a saved login of an account that owns one device: logging
 * out, changing area and language, and setting the avatar. Each test finds a clickable view by its
 * text and taps it. It then checks the screen started next and what was stored in preferences, the
 * application or the StandIns cloud. The avatar test plays the gallery and crop apps itself,
 * answering each started intent with a picture written to disk.
 */
package com.oblator.account;

import static com.oblator.account.AccountSteps.meTab;
import static com.oblator.testsupport.UserSteps.app;
import static com.oblator.testsupport.UserSteps.clickableShowing;
import static com.oblator.testsupport.UserSteps.started;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.oblator.module.common.LoginGuideActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.CC3XSplashScreen;
import com.oblator.swit.oblator.R;
import com.oblator.utils.PasswordEncoder;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.views.MyCommonListItemView;
import com.velmevan.demo.MYApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandIns;

/** The Me tab after a start with a saved login: log out, area, language and the user's avatar. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private static final String USER = "ann@mail.example";
    private String uid;
    private MainActivity main;

    @Before
    public void meTabOpen() throws Exception {
        StandIns.reset();
        uid = StandIns.addAccount(USER, PasswordEncoder.encode("secret1"));
        // meTab waits for the Devices tab to count exactly one device, so this single device is
        // what lets the set-up finish.
        StandIns.addDevice(uid, "C1C2C3C4C5C6", 57, "Lamp");
        main = meTab(USER, "secret1");
    }

    @Test
    public void logOutReachesTheLoginGuideWithTheLoginCleared() throws Exception {
        tap(clickableShowing(main, text(R.string.logout)));
        started(main, LoginGuideActivity.class);
        assertNull(PrefUtils.getString("user_uid", null));
        // The application object must forget the uid as well as the preferences.
        assertNull(((MYApplication) app()).getUserUid());
    }

    @Test
    public void areaDialogChangesTheArea() throws Exception {
        tap(clickableShowing(main, text(R.string.currenterea)));
        tap(clickableShowing(main, text(R.string.areaeurope)));
        tap(clickableShowing(main, text(R.string.lay_changearea_ok)));
        started(main, LoginGuideActivity.class);
        // Confirming the area restarts at the login guide; the splash screen's current area must
        // then read 1.
        assertEquals(1, CC3XSplashScreen.getCurrentArea());
    }

    @Test
    public void languageDialogStoresTheChoiceAndRestartsHome() throws Exception {
        tap(clickableShowing(main, text(R.string.language)));
        tap(clickableShowing(main, "Português"));
        started(main, MainActivity.class);
        // The choice is stored as a language code in the choose_lan preference.
        assertEquals("pt", PrefUtils.getString("choose_lan", null));
    }

    @Test
    public void avatarPickedFromTheGalleryIsUploadedAndShown() throws Exception {
        // The row showing the account name opens the avatar menu; its image view is checked at the
        // end.
        MyCommonListItemView userRow = (MyCommonListItemView) clickableShowing(main, USER);
        tap(userRow);
        tap(clickableShowing(main, text(R.string.piczoo)));
        // the gallery hands back the picture the user picks
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(main.getCacheDir(), "picked.jpg");
        // The picked picture is 400 pixels square, written to the app cache and handed back as a
        // file URI.
        writePicture(picture, 400);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the crop screen writes its square where it is asked to
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent names its output file in the output extra; a 200 pixel square is written
        // there, then an OK result with an empty intent is returned.
        writePicture(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), 200);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The upload shows up as an image stored in the cloud under the uid followed by
        // /user_icon.jpg.
        waitFor("the avatar upload", () -> StandIns.state().images.containsKey(uid + "/user_icon.jpg"));
        waitFor("the avatar on the Me tab", () -> showsFetchedPicture(userRow.getImageView()));
    }

    /** Whether the image view shows a picture fetched from the cloud rather than its placeholder. */
    private static boolean showsFetchedPicture(ImageView view) {
        Drawable shown = view.getDrawable();
        // During a crossfade the view holds a TransitionDrawable whose layer 1 is the incoming
        // picture, so that layer is checked instead of the transition.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        // getCurrent unwraps container drawables, so a Glide bitmap counts whether it is shown
        // directly or inside one; the view must also be visible.
        return view.isShown() && shown != null && shown.getCurrent() instanceof GlideBitmapDrawable;
    }

    private static void writePicture(File file, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Creates the parent folder first, since the crop output path may point into a folder that
        // does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
