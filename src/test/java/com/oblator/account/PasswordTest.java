/*
 * Tests the newer password screens against a StandIns cloud reset before each test with one
 * account. The forgotten-password path runs from the login screen through the account form, a
 * slide check in a bottom sheet and the mailed code into the reset screen. It ends at the login
 * guide with the new encoded password stored. Changing the password is tested from a screen opened
 * as a logged-in user, including a wrong old password and new passwords that are too short or do
 * not match. Two tests reset the password through the cloud service while home runs, expecting a
 * notice that only OK closes, then the login guide.
 */
package com.oblator.account;

import static com.oblator.account.AccountSteps.solveDragCheck;
import static com.oblator.account.AccountSteps.typeCode;
import static com.oblator.account.AccountSteps.waitForText;
import static com.oblator.testsupport.UserSteps.awaitNext;
import static com.oblator.testsupport.UserSteps.backTo;
import static com.oblator.testsupport.UserSteps.dialogShows;
import static com.oblator.testsupport.UserSteps.inDialog;
import static com.oblator.testsupport.UserSteps.nothingOpened;
import static com.oblator.testsupport.UserSteps.open;
import static com.oblator.testsupport.UserSteps.openSettled;
import static com.oblator.testsupport.UserSteps.startHome;
import static com.oblator.testsupport.UserSteps.started;
import static com.oblator.testsupport.UserSteps.startedOver;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.type;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.module.common.LoginGuideActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.NewChangePwdActivity;
import com.oblator.module.common.NewForgetPwdActivity;
import com.oblator.module.common.NewInputVerCodeActivity;
import com.oblator.module.common.NewLoginActivity;
import com.oblator.module.common.NoticeActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.PasswordEncoder;
import com.oblator.utils.PrefUtils;
import com.velmevan.demo.MYApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;
import standin.cloud.CloudState;

/**
 * Forgotten password (NewLoginActivity -> NewForgetPwdActivity -> code -> NewChangePwdActivity
 * type 1) and changing it from the Me tab (NewChangePwdActivity type 2), with their error paths; a
 * reset made on another phone, noticed by the running app.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private CloudState.Account account;

    @Before
    public void account() throws Exception {
        StandIns.reset();
        String uid = StandIns.addAccount("ann@mail.example", PasswordEncoder.encode("secret1"));
        // The live account record, read after each change to compare its stored encoded password.
        account = StandIns.state().account(uid);
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        NewLoginActivity login = open(NewLoginActivity.class, new Intent());
        tap(login.findViewById(R.id.forget_pwd_text));
        NewForgetPwdActivity forget = awaitNext(login, NewForgetPwdActivity.class);
        type(forget, R.id.account_edit_text, "ann@mail.example");
        tap(forget.findViewById(R.id.next_btn));
        // Asking for a code first shows the slide check as a dialog; the test waits for it to
        // appear before solving it.
        waitFor("the slide check", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        solveDragCheck();

        NewInputVerCodeActivity code = awaitNext(forget, NewInputVerCodeActivity.class);
        waitFor("the mailed code", () -> StandIns.lastMailCode("ann@mail.example") != null);
        // Typing the last digit is enough: the next screen is awaited without any tap.
        typeCode((ViewGroup) code.findViewById(R.id.vercode_layout), StandIns.lastMailCode("ann@mail.example"));

        NewChangePwdActivity reset = awaitNext(code, NewChangePwdActivity.class);
        type(reset, R.id.pwd_edit_text1, "secret9");
        type(reset, R.id.pwd_edit_text2, "secret9");
        tap(reset.findViewById(R.id.next_btn));

        // A reset ends at the login guide, and the cloud holds the new password encoded.
        started(reset, LoginGuideActivity.class);
        assertEquals(PasswordEncoder.encode("secret9"), account.pass);
    }

    @Test
    public void unknownAccountCannotBeReset() throws Exception {
        NewForgetPwdActivity forget = open(NewForgetPwdActivity.class, new Intent());
        type(forget, R.id.account_edit_text, "bob@mail.example");
        tap(forget.findViewById(R.id.next_btn));
        waitForText(forget, text(R.string.user_not_exist));
    }

    @Test
    public void malformedAccountKeepsNextOff() throws Exception {
        NewForgetPwdActivity forget = open(NewForgetPwdActivity.class, new Intent());
        // The text has no @ sign, and the next button is expected to stay disabled before any tap.
        type(forget, R.id.account_edit_text, "ann-at-mail");
        assertFalse(forget.findViewById(R.id.next_btn).isEnabled());
    }

    /**
     * Logs the account in without the login screens by setting its uid both in the application and
     * in the preferences. It then opens the change screen with type 2, the Me-tab variant.
     */
    private NewChangePwdActivity changeScreen() {
        MYApplication app = (MYApplication) RuntimeEnvironment.getApplication();
        app.setUserUid(account.uid);
        PrefUtils.putString("user_uid", account.uid);
        Intent intent = new Intent(app, NewChangePwdActivity.class).putExtra("type", 2);
        return open(NewChangePwdActivity.class, intent);
    }

    @Test
    public void passwordIsChangedWithTheOldOneAndTheNewOneLogsIn() throws Exception {
        // A real start with the saved login comes first, so the change runs inside a full session
        // that the change must then end.
        startHome("ann@mail.example", "secret1");
        NewChangePwdActivity change = changeScreen();
        type(change, R.id.pwd_edit_text, "secret1");
        type(change, R.id.pwd_edit_text1, "secret2");
        type(change, R.id.pwd_edit_text2, "secret2");
        tap(change.findViewById(R.id.next_btn));

        LoginGuideActivity guide = awaitNext(change, LoginGuideActivity.class);
        assertEquals(PasswordEncoder.encode("secret2"), account.pass);
        // The change also logs out: the stored uid is cleared.
        assertNull(PrefUtils.getString("user_uid", null));

        tap(guide.findViewById(R.id.login_btn));
        NewLoginActivity login = awaitNext(guide, NewLoginActivity.class);
        type(login, R.id.account_edit_text, "ann@mail.example");
        type(login, R.id.pwd_edit_text, "secret2");
        tap(login.findViewById(R.id.next_btn));
        // Logging in with the new password must settle on home with no further screen started and
        // home not finishing, so the app raises no reset notice for its own change.
        MainActivity main = openSettled(MainActivity.class, started(login, MainActivity.class));
        nothingOpened(main);
        assertFalse(main.isFinishing());
    }

    @Test
    public void passwordResetElsewhereIsNoticedAndLogsOut() throws Exception {
        MainActivity main = startHome("ann@mail.example", "secret1");
        // ann's other phone resets the password through the forgotten-password screens
        RetrofitFactory.createService(UserService.class).resetPwd("new_reset_pwd", "ann@mail.example",
                PasswordEncoder.encode("secret2")).toBlocking().first();

        // toBlocking().first() waited for the reset's reply, so the cloud already holds the new
        // password; the running app must notice it and start the notice screen over home.
        NoticeActivity notice = startedOver(main, NoticeActivity.class);
        assertTrue(dialogShows(text(R.string.pass_change_tip)));
        // The notice dialog cannot be cancelled, so only its OK button leads on.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        tap(inDialog(text(R.string.softkey_ok)));
        // After OK the test returns to home, which then starts the login guide.
        backTo(main);
        started(main, LoginGuideActivity.class);
    }

    @Test
    public void backLeavesThePasswordResetNoticeOpenUntilOk() throws Exception {
        MainActivity main = startHome("ann@mail.example", "secret1");
        // Same reset as in the test above, made through the cloud's user service and awaited until
        // it answers.
        RetrofitFactory.createService(UserService.class).resetPwd("new_reset_pwd", "ann@mail.example",
                PasswordEncoder.encode("secret2")).toBlocking().first();

        NoticeActivity notice = startedOver(main, NoticeActivity.class);
        // A full back press, key down then key up, is sent to the dialog; the notice must still
        // show and its screen must stay open.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogShows(text(R.string.pass_change_tip)));
        assertFalse(notice.isFinishing());
        tap(inDialog(text(R.string.softkey_ok)));
        backTo(main);
        started(main, LoginGuideActivity.class);
    }

    @Test
    public void wrongOldPasswordIsShown() throws Exception {
        NewChangePwdActivity change = changeScreen();
        type(change, R.id.pwd_edit_text, "secret0");
        type(change, R.id.pwd_edit_text1, "secret2");
        type(change, R.id.pwd_edit_text2, "secret2");
        tap(change.findViewById(R.id.next_btn));

        waitForText(change, text(R.string.pass_error));
        // The cloud still holds the original encoded password after the refused change.
        assertEquals(PasswordEncoder.encode("secret1"), account.pass);
    }

    @Test
    public void shortOrUnmatchedNewPasswordKeepsSubmitOff() throws Exception {
        NewChangePwdActivity change = changeScreen();
        type(change, R.id.pwd_edit_text, "secret1");
        // "abc" matches in both fields but is too short, so submit stays off; the next two lines
        // then give long passwords that differ.
        type(change, R.id.pwd_edit_text1, "abc");
        type(change, R.id.pwd_edit_text2, "abc");
        assertFalse(change.findViewById(R.id.next_btn).isEnabled());
        type(change, R.id.pwd_edit_text1, "secret2");
        type(change, R.id.pwd_edit_text2, "secret3");
        assertFalse(change.findViewById(R.id.next_btn).isEnabled());
    }
}
