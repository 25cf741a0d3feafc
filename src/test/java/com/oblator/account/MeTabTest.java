package com.oblator.account;

import static com.oblator.account.AccountSteps.meTab;
import static com.oblator.testsupport.UserSteps.app;
import static com.oblator.testsupport.UserSteps.clickableShowing;
import static com.oblator.testsupport.UserSteps.started;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.oblator.module.common.LoginGuideActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.CC3XSplashScreen;
import com.oblator.swit.oblator.R;
import com.oblator.utils.PasswordEncoder;
import com.oblator.utils.PrefUtils;
import com.velmevan.demo.MYApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The Me tab after a start with a saved login: log out, area and language. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private static final String USER = "ann@mail.example";
    private String uid;
    private MainActivity main;

    @Before
    public void meTabOpen() throws Exception {
        StandIns.reset();
        uid = StandIns.addAccount(USER, PasswordEncoder.encode("secret1"));
        StandIns.addDevice(uid, "C1C2C3C4C5C6", 57, "Lamp");
        main = meTab(USER, "secret1");
    }

    @Test
    public void logOutReachesTheLoginGuideWithTheLoginCleared() throws Exception {
        tap(clickableShowing(main, text(R.string.logout)));
        started(main, LoginGuideActivity.class);
        assertNull(PrefUtils.getString("user_uid", null));
        assertNull(((MYApplication) app()).getUserUid());
    }

    @Test
    public void areaDialogChangesTheArea() throws Exception {
        tap(clickableShowing(main, text(R.string.currenterea)));
        tap(clickableShowing(main, text(R.string.areaeurope)));
        tap(clickableShowing(main, text(R.string.lay_changearea_ok)));
        started(main, LoginGuideActivity.class);
        assertEquals(1, CC3XSplashScreen.getCurrentArea());
    }

    @Test
    public void languageDialogStoresTheChoiceAndRestartsHome() throws Exception {
        tap(clickableShowing(main, text(R.string.language)));
        tap(clickableShowing(main, "Português"));
        started(main, MainActivity.class);
        assertEquals("pt", PrefUtils.getString("choose_lan", null));
    }
}
