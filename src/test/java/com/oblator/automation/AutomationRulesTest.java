/*
 * Checks the refusals around saving and deleting automations: saving with no condition, saving to
 * a host whose automation table is full, and deleting while the host is offline. Each test opens
 * AutomationEitActivity from the home screen, acts on it, and waits for the message it shows. It
 * then checks what StandIns or the cloud automations hold. edit and shadowDialogView are helpers
 * the tests share.
 */
package com.oblator.automation;

import static com.oblator.testsupport.UserSteps.inDialog;
import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblator.model.Automation;
import com.oblator.module.common.AutomationEitActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The rules the automation jobs rest on: what saving needs, and a host that refuses or is gone. */
@RunWith(RobolectricTestRunner.class)
public class AutomationRulesTest extends AutomationTestBase {

    @Test
    public void savingWithoutAConditionAsksForOneAndSendsNothing() throws Exception {
        MainActivity main = startHome();
        main.startActivityForResult(new Intent(main, AutomationEitActivity.class), 13);
        AutomationEitActivity eit = next(main, AutomationEitActivity.class).get();
        // Only a name is set before saving; no condition is ever chosen.
        tap(eit.findViewById(R.id.name_layout));
        ((android.widget.EditText) shadowDialogView(R.id.input_name_edit)).setText("Morning");
        shadowDialogView(R.id.input_name_ok).performClick();

        tap(eit.findViewById(R.id.toolbar_right_view2));

        // The message must appear within 500, no cmdAutomation may have been sent, and the editor
        // stays open.
        assertTrue(waitForText(eit, eit.getString(R.string.pls_add_cond), 500));
        assertFalse(StandIns.devices().received.toString().contains("cmdAutomation"));
        assertFalse(eit.isFinishing());
    }

    @Test
    public void aHostWithNoRoomLeftRefusesAndNothingIsSaved() throws Exception {
        seedAutomation(1, "Morning", false);
        JSONObject full = new JSONObject();
        // 32 entries, keyed "100" to "131" and each "00", fill the host's automations.
        for (int cid = 100; cid < 100 + 32; cid++) {
            full.put(String.valueOf(cid), "00");
        }
        StandIns.state().props(HOST).put("automations", full);
        MainActivity main = startHome();
        AutomationEitActivity eit = edit(main, 1);

        tap(eit.findViewById(R.id.toolbar_right_view2));

        assertTrue(waitForText(eit, eit.getString(R.string.space_full), 5000));
        // The seeded automation was off, and it must stay off in the cloud after the refusal.
        assertFalse(cloudAutomations().get(1).getBooleanValue("on"));
        assertFalse(eit.isFinishing());
    }

    @Test
    public void anOfflineHostOffersAForcedDelete() throws Exception {
        seedAutomation(1, "Morning", true);
        MainActivity main = startHome();
        AutomationEitActivity eit = edit(main, 1);
        // The host goes offline only after the editor has opened, so only the delete meets the
        // absent host.
        StandIns.setOnline(HOST, false);

        tap(eit.findViewById(R.id.delete_btn));
        inDialog(eit.getString(R.string.softkey_ok)).performClick();

        assertTrue(waitForText(eit, eit.getString(R.string.connectnetandcheck), 12000));
        // The force-delete option is only looked up, not clicked; the OK of that dialog carries
        // out the forced delete.
        inDialog(eit.getString(R.string.force_delete_this_auto));
        inDialog(eit.getString(R.string.softkey_ok)).performClick();
        settle(eit);

        assertTrue(eit.isFinishing());
        // The forced delete removes cloud record 1 even though the host never answered.
        assertFalse(cloudAutomations().containsKey(1));
    }

    /** The editor for a stored automation, opened the way a list row opens it. */
    AutomationEitActivity edit(MainActivity main, int cid) throws Exception {
        // The stored cloud record is turned back into an Automation by fastjson, from its JSON
        // text.
        Automation stored = JSON.parseObject(cloudAutomations().get(cid).toJSONString(), Automation.class);
        Intent intent = new Intent(main, AutomationEitActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("obj", stored);
        main.startActivityForResult(intent, 13);
        return next(main, AutomationEitActivity.class).get();
    }

    static android.view.View shadowDialogView(int id) {
        // Reads from the newest dialog, so it has to be called while the wanted dialog is the
        // latest one shown.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id);
    }
}
