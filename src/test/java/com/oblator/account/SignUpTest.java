/*
 * Exercises registration under Robolectric, both end to end and in parts. The full path goes from
 * the login guide to sign-up, a slide-check dialog, the code screen reading the code the cloud
 * mailed, and the password screen. It ends on home, with the account stored and its uid saved in
 * preferences. Other tests open the code screen straight from an intent for SMS or mail, build the
 * code boxes on their own, and check refusal of a taken address. They also check the wrong-code
 * message and that the box shake does not block the UI thread.
 */
package com.oblator.account;

import static com.oblator.account.AccountSteps.solveDragCheck;
import static com.oblator.account.AccountSteps.typeCode;
import static com.oblator.account.AccountSteps.waitForText;
import static com.oblator.testsupport.UserSteps.awaitNext;
import static com.oblator.testsupport.UserSteps.idle;
import static com.oblator.testsupport.UserSteps.open;
import static com.oblator.testsupport.UserSteps.started;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.type;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;

import com.oblator.module.common.LoginGuideActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.NewChangePwdActivity;
import com.oblator.module.common.NewInputVerCodeActivity;
import com.oblator.module.common.NewSignUpActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.PasswordEncoder;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.views.MyVercodeInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import cn.smssdk.SMSSDK;
import standin.StandIns;
import standin.cloud.CloudState;

/**
 * Sign up (NewSignUpActivity -> slide check -> NewInputVerCodeActivity -> NewChangePwdActivity
 * type 0) and its error paths: taken account, wrong code.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void freshCloud() throws Exception {
        // Every test begins with no accounts, so the addresses and numbers below are free unless a
        // test adds them.
        StandIns.reset();
    }

    @Test
    public void signUpByMailCreatesTheAccountAndOpensHome() throws Exception {
        LoginGuideActivity guide = open(LoginGuideActivity.class, new Intent());
        tap(guide.findViewById(R.id.sign_btn));
        NewSignUpActivity signUp = awaitNext(guide, NewSignUpActivity.class);
        type(signUp, R.id.account_edit_text, "new@mail.example");
        tap(signUp.findViewById(R.id.next_btn));
        // The slide check is a dialog; it must be the newest one and showing before solveDragCheck
        // acts on it.
        waitFor("the slide check", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        solveDragCheck();

        NewInputVerCodeActivity code = awaitNext(signUp, NewInputVerCodeActivity.class);
        // The code only exists once the screen's send request has reached the cloud, so the test
        // waits before reading it.
        waitFor("the mailed code", () -> StandIns.lastMailCode("new@mail.example") != null);
        typeCode((ViewGroup) code.findViewById(R.id.vercode_layout), StandIns.lastMailCode("new@mail.example"));

        NewChangePwdActivity setPwd = awaitNext(code, NewChangePwdActivity.class);
        type(setPwd, R.id.pwd_edit_text1, "secret1");
        type(setPwd, R.id.pwd_edit_text2, "secret1");
        tap(setPwd.findViewById(R.id.next_btn));

        started(setPwd, MainActivity.class);
        // The account is found by the typed address, its pass must equal the encoded form of the
        // password typed twice, and "user_uid" in preferences must hold its uid.
        CloudState.Account account = StandIns.state().findAccount("new@mail.example", null);
        assertNotNull(account);
        assertEquals(PasswordEncoder.encode("secret1"), account.pass);
        assertEquals(account.uid, PrefUtils.getString("user_uid", null));
    }

    @Test
    public void smsCodeLeadsToSettingThePassword() throws Exception {
        // Type 1 with an area and number makes the screen send its code through SMSSDK, whose last
        // code for that area and number is then read back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewInputVerCodeActivity.class)
                .putExtra("type", 1).putExtra("style", 0).putExtra("account", "5550100")
                .putExtra("area", "1").putExtra("area_name", "US");
        NewInputVerCodeActivity code = open(NewInputVerCodeActivity.class, intent);
        waitFor("the SMS code", () -> SMSSDK.getLastCode("1", "5550100") != null);
        typeCode((ViewGroup) code.findViewById(R.id.vercode_layout), SMSSDK.getLastCode("1", "5550100"));

        NewChangePwdActivity setPwd = awaitNext(code, NewChangePwdActivity.class);
        // The title text shows which form of the password screen was opened after the code was
        // accepted.
        assertEquals(text(R.string.set_pwd), ((android.widget.TextView) setPwd.findViewById(R.id.type_name_text)).getText().toString());
    }

    @Test
    public void codeBoxesMadeInCodeTakeACode() throws Exception {
        // The boxes are built in code rather than from a layout, then measured at 400 by 100
        // before typing as a laid-out screen would be.
        MyVercodeInputLayout boxes = new MyVercodeInputLayout(RuntimeEnvironment.getApplication());
        AtomicReference<String> typed = new AtomicReference<>();
        boxes.setOnTextFinished(new MyVercodeInputLayout.OnTextFinishedListener() {
            // The listener keeps the whole code once every box is filled; the shake callback is
            // not needed here.
            @Override public void onComplete(String content) { typed.set(content); }
            @Override public void onShakeEnd() { }
        });
        boxes.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        typeCode(boxes, "1234");

        assertEquals("1234", typed.get());
    }

    @Test
    public void takenAccountIsRefused() throws Exception {
        // The address is already registered, so the screen must show account_exist, and no dialog
        // at all may appear in this test, so the slide check is never reached.
        StandIns.addAccount("ann@mail.example", PasswordEncoder.encode("secret1"));
        NewSignUpActivity signUp = open(NewSignUpActivity.class, new Intent());
        type(signUp, R.id.account_edit_text, "ann@mail.example");
        tap(signUp.findViewById(R.id.next_btn));

        waitForText(signUp, text(R.string.account_exist));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongMailCodeIsShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewInputVerCodeActivity.class)
                .putExtra("type", 0).putExtra("style", 0).putExtra("account", "new@mail.example");
        NewInputVerCodeActivity code = open(NewInputVerCodeActivity.class, intent);
        waitFor("the mailed code", () -> StandIns.lastMailCode("new@mail.example") != null);
        // Picks a code that surely differs from the mailed one: "1111" unless that is the real
        // code, in which case "2222".
        String wrong = StandIns.lastMailCode("new@mail.example").equals("1111") ? "2222" : "1111";
        // The screen hides the message when the boxes' shake ends: let animations run on the
        // looper's clock (as on a phone) rather than all at once, so the message can be seen.
        ShadowChoreographer.setPaused(true);
        typeCode((ViewGroup) code.findViewById(R.id.vercode_layout), wrong);

        waitForText(code, text(R.string.sms_code_error));
    }

    @Test
    public void shakingTheCodeBoxesDoesNotHoldTheScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewInputVerCodeActivity.class)
                .putExtra("type", 0).putExtra("style", 0).putExtra("account", "new@mail.example");
        NewInputVerCodeActivity code = open(NewInputVerCodeActivity.class, intent);
        MyVercodeInputLayout boxes = code.findViewById(R.id.vercode_layout);
        // Two digits are typed so the boxes hold text for the end of the shake to clear.
        typeCode(boxes, "12");
        boxes.shake();
        // Real time is measured around idling 550 ms of looper time; a shake that held the thread
        // for its length would push this to 600 ms or more and fail the assertion.
        long start = System.nanoTime();
        idle(550); // the 500 ms shake ends
        long heldMs = (System.nanoTime() - start) / 1_000_000;
        assertTrue("the UI thread was held " + heldMs + " ms", heldMs < 600);
        // More idling lets the end-of-shake handling run, after which the first box must be empty.
        idle(600);
        assertEquals("", ((EditText) boxes.getChildAt(0)).getText().toString());
    }
}
