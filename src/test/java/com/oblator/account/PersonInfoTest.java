package com.oblator.account;

import static com.oblator.account.AccountSteps.waitForText;
import static com.oblator.testsupport.UserSteps.open;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.oblator.module.common.PersonInfoActivity;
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

/** PersonInfoActivity: the own account's phone and e-mail, shown after the password. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {
    private PersonInfoActivity screen;
    private Dialog passwordDialog;

    @Before
    public void loggedIn() throws Exception {
        StandIns.reset();
        String uid = StandIns.addAccount("+1-5550100", PasswordEncoder.encode("secret1"));
        CloudState.Account account = StandIns.state().account(uid);
        account.email = "ann@mail.example";
        MYApplication app = (MYApplication) RuntimeEnvironment.getApplication();
        app.setUserUid(uid);
        PrefUtils.putString("user_uid", uid);
        screen = open(PersonInfoActivity.class, new Intent(app, PersonInfoActivity.class));
        passwordDialog = ShadowDialog.getLatestDialog();
        assertTrue(passwordDialog.isShowing());
    }

    private void enterPassword(String password) {
        ((EditText) passwordDialog.findViewById(R.id.input_name_edit)).setText(password);
        passwordDialog.findViewById(R.id.input_name_ok).performClick();
    }

    @Test
    public void rightPasswordShowsPhoneAndMail() throws Exception {
        enterPassword("secret1");
        waitFor("the password dialog to close", () -> !passwordDialog.isShowing());
        waitForText(screen, "+1-5550100");
        waitForText(screen, "ann@mail.example");
    }

    @Test
    public void wrongPasswordKeepsTheDialog() throws Exception {
        enterPassword("secret2");
        waitForText(screen, RuntimeEnvironment.getApplication().getString(R.string.pass_error));
        assertTrue(passwordDialog.isShowing());
    }
}
