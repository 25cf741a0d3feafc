/*
 * Walks the older account screens as a user would, against the StandIns cloud state reset before
 * each test. It covers login by name with and without keeping the password, a four-step sign-up by
 * mail, the resend countdown, a taken name, the forgotten password by mailed code and a password
 * change. Each test types into fields and taps buttons. It then waits on what the screens show, on
 * an activity finishing or starting, or on the account record itself, whose fields change as the
 * screens call the cloud.
 */
package com.oblator.account;

import static com.oblator.account.AccountSteps.typeCode;
import static com.oblator.account.AccountSteps.waitForText;
import static com.oblator.testsupport.UserSteps.awaitNext;
import static com.oblator.testsupport.UserSteps.open;
import static com.oblator.testsupport.UserSteps.started;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.tapInDialog;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.type;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import com.oblator.data.UserDao;
import com.oblator.model.User;
import com.oblator.module.common.LoginActivity;
import com.oblator.module.common.RegisterActivity1;
import com.oblator.module.common.RegisterActivity2;
import com.oblator.module.common.RegisterActivity3;
import com.oblator.module.common.RegisterActivity4;
import com.oblator.swit.oblator.ChangePwdActivity;
import com.oblator.swit.oblator.ForgetPasswordStep1Activity;
import com.oblator.swit.oblator.ForgetPasswordStep2Activity;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserSteps;
import com.oblator.utils.PasswordEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIns;
import standin.cloud.CloudState;

/**
 * The older account screens: LoginActivity (saved accounts), RegisterActivity1-4,
 * ForgetPasswordStep1/2Activity and ChangePwdActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyAccountTest {
    /**
     * The seeded account, read back in the password tests to check the stored encoded password.
     */
    private CloudState.Account ann;

    @Before
    public void account() throws Exception {
        StandIns.reset();
        // Passwords are stored encoded, so every later comparison encodes the plain text the same
        // way.
        String uid = StandIns.addAccount("ann", PasswordEncoder.encode("secret1"));
        ann = StandIns.state().account(uid);
        // Set on the account record directly, so that the forgotten-password tests can ask for a
        // code at this mail address.
        ann.email = "ann@mail.example";
    }

    private static LoginActivity loginScreen(Intent intent) {
        // Set up, then given window focus; the 100 ms idle lets posted work run before the test
        // types.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().windowFocusChanged(true).get();
        UserSteps.idle(100);
        return login;
    }

    @Test
    public void loginByNameKeepsTheAccount() throws Exception {
        LoginActivity login = loginScreen(new Intent());
        type(login, R.id.username, "ann");
        type(login, R.id.password, "secret1");
        ((android.widget.CheckBox) login.findViewById(R.id.keep_pass)).setChecked(true);
        tap(login.findViewById(R.id.loginBtn));

        waitFor("the login to end", login::isFinishing);
        // The login screen reports success through its result intent, with a log_in extra that
        // must be true.
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("log_in", false));
        boolean saved = false;
        for (User u : UserDao.getInstance().getUsersWithName()) saved |= "ann".equals(u.getUserName());
        assertTrue("account kept on the phone", saved);
    }

    @Test
    public void loginWithoutKeepPassKeepsNoPassword() throws Exception {
        LoginActivity login = loginScreen(new Intent());
        type(login, R.id.username, "ann");
        type(login, R.id.password, "secret1");
        tap(login.findViewById(R.id.loginBtn));

        waitFor("the login to end", login::isFinishing);
        // Only rows whose keep-pass flag is 0 are checked: they must hold no password.
        for (User u : UserDao.getInstance().getUsersWithName())
            if (u.getKeepPass() == 0) assertNull("password kept", u.getUserPass());
    }

    @Test
    public void loginWithoutPasswordIsRefused() throws Exception {
        LoginActivity login = loginScreen(new Intent());
        type(login, R.id.username, "ann");
        tap(login.findViewById(R.id.loginBtn));
        waitForText(login, text(R.string.user_pass_empty));
    }

    @Test
    public void registerByMailInFourSteps() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RegisterActivity1 step1 = open(RegisterActivity1.class, new Intent());
        type(step1, R.id.rg_user_name, "bob");
        tap(step1.findViewById(R.id.rg_next_1));
        // Step one asks in a sheet how to sign up; tapping the email entry leads to the mail form.
        waitFor("the sign-up sheet", () -> UserSteps.dialogShows(text(R.string.email)));
        tapInDialog(text(R.string.email));

        RegisterActivity2 step2 = awaitNext(step1, RegisterActivity2.class);
        type(step2, R.id.rg_input_email, "bob@mail.example");
        tap(step2.findViewById(R.id.rg_next));

        RegisterActivity3 step3 = awaitNext(step2, RegisterActivity3.class);
        // Waits until a code has been mailed to the address, then types that same code into the
        // boxes.
        waitFor("the mailed code", () -> StandIns.lastMailCode("bob@mail.example") != null);
        typeCode((ViewGroup) step3.findViewById(R.id.rg_ver_code), StandIns.lastMailCode("bob@mail.example"));
        tap(step3.findViewById(R.id.rg_next));

        RegisterActivity4 step4 = awaitNext(step3, RegisterActivity4.class);
        type(step4, R.id.rg_pass_edit, "secret1");
        type(step4, R.id.rg_pass_confirm_edit, "secret1");
        tap(step4.findViewById(R.id.next_btn));

        waitFor("the sign-up to end", step4::isFinishing);
        // Finishing step four hands the new user name back in the result, and the cloud must now
        // hold an account by that name with the mail address from step two.
        assertEquals("bob", shadowOf(step4).getResultIntent().getStringExtra("user_name"));
        CloudState.Account bob = StandIns.state().findAccount("bob", null);
        assertNotNull(bob);
        assertEquals("bob@mail.example", bob.email);
    }

    @Test
    public void twoAddressesCountDownToTheResendButton() throws Exception {
        // Step 2 opens step 3 once per address, as when the user goes back and changes it.
        open(RegisterActivity3.class, new Intent().putExtra("type", 0).putExtra("account", "cy@mail.example"));
        // Only the second step-three screen is kept and watched; its countdown must pass 35 and 10
        // seconds before the resend button is enabled.
        RegisterActivity3 step3 = open(RegisterActivity3.class, new Intent().putExtra("type", 0).putExtra("account", "dan@mail.example"));
        // Leading space, so the texts read as, for example, "35" followed by a space and the
        // localized seconds word.
        String seconds = " " + text(R.string.seconds);
        waitForText(step3, "35" + seconds);
        waitForText(step3, "10" + seconds);
        waitFor("the resend button", () -> step3.findViewById(R.id.rg_re_send_btn).isEnabled());
    }

    @Test
    public void takenNameIsRefusedAtStepOne() throws Exception {
        RegisterActivity1 step1 = open(RegisterActivity1.class, new Intent());
        type(step1, R.id.rg_user_name, "ann");
        tap(step1.findViewById(R.id.rg_next_1));
        // The name of the seeded account is taken, so step one shows the already-signed message.
        waitForText(step1, text(R.string.user_already_signed));
    }

    @Test
    public void forgottenPasswordByMail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordStep1Activity.class).putExtra("email", true);
        ForgetPasswordStep1Activity step1 = open(ForgetPasswordStep1Activity.class, intent);
        type(step1, R.id.text_email, "ann@mail.example");
        tap(step1.findViewById(R.id.getPhoneMess));
        waitFor("the mailed code", () -> StandIns.lastMailCode("ann@mail.example") != null);
        type(step1, R.id.smsCode, StandIns.lastMailCode("ann@mail.example"));
        tap(step1.findViewById(R.id.next));

        ForgetPasswordStep2Activity step2 = awaitNext(step1, ForgetPasswordStep2Activity.class);
        type(step2, R.id.userPwd1, "secret7");
        type(step2, R.id.userPwd2, "secret7");
        tap(step2.findViewById(R.id.next));

        waitFor("step 2 to end", step2::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());
        // Reads the live account record, which the reset changed to the encoded new password.
        assertEquals(PasswordEncoder.encode("secret7"), ann.pass);
    }

    @Test
    public void wrongMailCodeIsShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordStep1Activity.class).putExtra("email", true);
        ForgetPasswordStep1Activity step1 = open(ForgetPasswordStep1Activity.class, intent);
        type(step1, R.id.text_email, "ann@mail.example");
        tap(step1.findViewById(R.id.getPhoneMess));
        waitFor("the mailed code", () -> StandIns.lastMailCode("ann@mail.example") != null);
        // Types a code that cannot match: if the mailed code is "1111" it types "2222", otherwise
        // "1111".
        type(step1, R.id.smsCode, StandIns.lastMailCode("ann@mail.example").equals("1111") ? "2222" : "1111");
        tap(step1.findViewById(R.id.next));
        waitForText(step1, "incorrect verification code");
    }

    @Test
    public void passwordChangedWithTheOldOneLeadsToLogin() throws Exception {
        // The user_name extra names the account whose password is changed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePwdActivity.class).putExtra("user_name", "ann");
        ChangePwdActivity change = open(ChangePwdActivity.class, intent);
        // userPwd2 takes the current password, and both userPwd1 and userPwd0 take the new one.
        type(change, R.id.userPwd2, "secret1");
        type(change, R.id.userPwd1, "secret3");
        type(change, R.id.userPwd0, "secret3");
        tap(change.findViewById(R.id.userSubmitBtn));

        // A change made with the right old password ends on the login screen, and the cloud then
        // holds the new encoded password.
        started(change, LoginActivity.class);
        assertEquals(PasswordEncoder.encode("secret3"), ann.pass);
    }
}
