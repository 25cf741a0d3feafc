/*
 * Drives the account-details screen under Robolectric. Setup resets the cloud state and adds one
 * account with a phone, an encoded password, an e-mail and one device. It then logs in to the Me
 * tab, taps the user row and the user-info entry, and keeps the screen and the password dialog it
 * opens. Both tests type into that dialog through enterPassword: the right password must close it
 * and reveal the phone and e-mail, and a wrong one must leave it open with the error text.
 */
package com.oblator.account;

import static com.oblator.account.AccountSteps.meTab;
import static com.oblator.account.AccountSteps.waitForText;
import static com.oblator.testsupport.UserSteps.awaitNext;
import static com.oblator.testsupport.UserSteps.clickableShowing;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.oblator.module.common.MainActivity;
import com.oblator.module.common.PersonInfoActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.PasswordEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;
import standin.cloud.CloudState;

/** PersonInfoActivity, opened from the user row of the Me tab: the own account's phone and e-mail, shown after the password. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {
    private PersonInfoActivity screen;
    private Dialog passwordDialog;

    @Before
    public void openedFromTheMeTab() throws Exception {
        // Resetting first keeps accounts, codes and devices from another test out of this one.
        StandIns.reset();
        // The account keeps the PasswordEncoder form of the password, while meTab and the dialog
        // are given the plain "secret1".
        String uid = StandIns.addAccount("+1-5550100", PasswordEncoder.encode("secret1"));
        CloudState.Account account = StandIns.state().account(uid);
        // The e-mail is set straight on the account object; the first test later reads it back as
        // visible text.
        account.email = "ann@mail.example";
        StandIns.addDevice(uid, "C1C2C3C4C5C6", 57, "Lamp");
        MainActivity main = meTab("+1-5550100", "secret1");
        tap(clickableShowing(main, "+1-5550100"));
        tap(clickableShowing(main, text(R.string.user_info_s)));
        screen = awaitNext(main, PersonInfoActivity.class);
        // The newest dialog must be the password prompt, and the assertion stops setup if it is
        // not already showing.
        passwordDialog = ShadowDialog.getLatestDialog();
        assertTrue(passwordDialog.isShowing());
    }

    /**
     * Fills the dialog's text field and clicks its OK view at once, without waiting; each caller
     * then waits for the outcome it expects.
     */
    private void enterPassword(String password) {
        ((EditText) passwordDialog.findViewById(R.id.input_name_edit)).setText(password);
        passwordDialog.findViewById(R.id.input_name_ok).performClick();
    }

    @Test
    public void rightPasswordShowsPhoneAndMail() throws Exception {
        enterPassword("secret1");
        // Waiting for the dialog to close first means the text checks run against the unlocked
        // screen, not the prompt.
        waitFor("the password dialog to close", () -> !passwordDialog.isShowing());
        waitForText(screen, "+1-5550100");
        waitForText(screen, "ann@mail.example");
    }

    @Test
    public void wrongPasswordKeepsTheDialog() throws Exception {
        enterPassword("secret2");
        // A wrong password must put the pass_error string on the screen while the prompt stays up.
        waitForText(screen, RuntimeEnvironment.getApplication().getString(R.string.pass_error));
        assertTrue(passwordDialog.isShowing());
    }
}
