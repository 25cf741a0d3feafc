/*
 * Drives the phone login through the area picker. The login screen's area field starts the picker
 * for a result, and the test opens the picker with that same intent. It clicks the row whose text
 * starts with "UK" and feeds the picker's result back into the login screen. It then logs in with
 * the bare number and expects the home screen.
 */
package com.oblator.account;

import static com.oblator.testsupport.UserSteps.open;
import static com.oblator.testsupport.UserSteps.started;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.type;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.oblator.help.AreaSelectActivity;
import com.oblator.help.ContactItem;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.NewLoginActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.PasswordEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIns;

/** AreaSelectActivity: the picked country code goes back to the login screen and into the login. */
@RunWith(RobolectricTestRunner.class)
public class AreaSelectTest {

    @Test
    public void pickedAreaCodeIsUsedToLogInByPhone() throws Exception {
        StandIns.reset();
        // The account is stored under the area code joined to the number by a hyphen, so the login
        // only finds it if the picked code is put in front of the typed "7700900".
        StandIns.addAccount("+44-7700900", PasswordEncoder.encode("secret1"));
        NewLoginActivity login = open(NewLoginActivity.class, new Intent());
        tap(login.findViewById(R.id.area));
        // One-element array, so the lambda given to waitFor can keep the intent it finds.
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        waitFor("the area picker", () -> (asked[0] = shadowOf(login).getNextStartedActivityForResult()) != null);
        assertEquals(asked[0].intent, shadowOf(login).getNextStartedActivity()); // the same start, taken off the list
        AreaSelectActivity picker = open(AreaSelectActivity.class, asked[0].intent);

        ListView list = (ListView) picker.findViewById(R.id.area_list);
        // Stays -1 if no row starts with "UK"; if several did, the last one would be clicked.
        int uk = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (((ContactItem) list.getItemAtPosition(i)).getInfo().startsWith("UK")) uk = i;
        }
        list.performItemClick(null, uk, uk);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(login).receiveResult(asked[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("UK", ((TextView) login.findViewById(R.id.area)).getText().toString());

        type(login, R.id.account_edit_text, "7700900");
        type(login, R.id.pwd_edit_text, "secret1");
        tap(login.findViewById(R.id.next_btn));
        started(login, MainActivity.class);
    }
}
