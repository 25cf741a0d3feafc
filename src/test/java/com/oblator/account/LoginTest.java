/*
 * Covers logging in on the newer screens against a freshly reset StandIns cloud holding one
 * account. The cases are: from the start-up guide to the home screen with the login saved in
 * preferences, skipping without an account, a wrong password, an unknown account, and the login
 * button staying off until a password is typed.
 */
package com.oblator.account;

import static com.oblator.account.AccountSteps.waitForText;
import static com.oblator.testsupport.UserSteps.awaitNext;
import static com.oblator.testsupport.UserSteps.open;
import static com.oblator.testsupport.UserSteps.started;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.oblator.module.common.LoginGuideActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.NewLoginActivity;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.R;
import com.oblator.utils.PasswordEncoder;
import com.oblator.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** Log in (LoginGuideActivity -> NewLoginActivity) and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private String uid;

    @Before
    public void account() throws Exception {
        StandIns.reset();
        // Kept to check that a login stores this same uid in the preferences.
        uid = StandIns.addAccount("ann@mail.example", PasswordEncoder.encode("secret1"));
    }

    @Test
    public void loginFromTheGuideOpensHome() throws Exception {
        // With no saved login, the start-up runner lands on the login guide, which the next line
        // asserts.
        Activity guide = StartRunner.start(null, null);
        assertTrue(guide instanceof LoginGuideActivity);
        tap(guide.findViewById(R.id.login_btn));
        NewLoginActivity login = awaitNext(guide, NewLoginActivity.class);

        type(login, R.id.account_edit_text, "ann@mail.example");
        type(login, R.id.pwd_edit_text, "secret1");
        tap(login.findViewById(R.id.next_btn));

        started(login, MainActivity.class);
        // A successful login saves both the account's uid and the typed account name as the last
        // user.
        assertEquals(uid, PrefUtils.getString("user_uid", null));
        assertEquals("ann@mail.example", PrefUtils.getString("last_user", null));
    }

    @Test
    public void skipOpensHomeWithoutAccount() throws Exception {
        Activity guide = open(LoginGuideActivity.class, new Intent());
        // The skip button opens the home screen with no login at all.
        tap(guide.findViewById(R.id.exp_btn));
        started(guide, MainActivity.class);
        assertNull(PrefUtils.getString("user_uid", null));
    }

    @Test
    public void wrongPasswordIsShownAndNothingOpens() throws Exception {
        NewLoginActivity login = open(NewLoginActivity.class, new Intent());
        type(login, R.id.account_edit_text, "ann@mail.example");
        type(login, R.id.pwd_edit_text, "secret2");
        tap(login.findViewById(R.id.next_btn));

        // The message is the localized pass_error string, fetched from the application so the
        // check follows the running locale.
        waitForText(login, RuntimeEnvironment.getApplication().getString(R.string.pass_error));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unknownAccountIsShown() throws Exception {
        NewLoginActivity login = open(NewLoginActivity.class, new Intent());
        type(login, R.id.account_edit_text, "bob@mail.example");
        type(login, R.id.pwd_edit_text, "secret1");
        tap(login.findViewById(R.id.next_btn));

        // An account name that was never added to the cloud gets the user_not_exist message
        // instead of the password one.
        waitForText(login, RuntimeEnvironment.getApplication().getString(R.string.user_not_exist));
    }

    @Test
    public void emptyPasswordKeepsLoginOff() throws Exception {
        NewLoginActivity login = open(NewLoginActivity.class, new Intent());
        type(login, R.id.account_edit_text, "ann@mail.example");
        // The button's enabled state follows the fields: off with only the account typed, on once
        // a password is added too.
        assertFalse(login.findViewById(R.id.next_btn).isEnabled());
        type(login, R.id.pwd_edit_text, "secret1");
        assertTrue(login.findViewById(R.id.next_btn).isEnabled());
    }
}
