package com.oblator.ir;

import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.oblator.irswitch.IrAddActivity;
import com.oblator.irswitch.IrMainActivity;
import com.oblator.irswitch.NewTVFragment;
import com.oblator.swit.oblator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The rules and error paths the IR jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class IrRulesTest extends IrSteps {

    @Test
    public void aRemoteNameTheRepeaterAlreadyHasIsRefused() throws Exception {
        seedRemote("Living TV", 51);
        IrMainActivity ir = openRepeater(startHome());
        // Waiting for the TV page makes sure the repeater screen has loaded its remotes before the
        // drawer's add row is tapped.
        page(ir, NewTVFragment.class);
        // The "add" row under the drawer's list of remotes.
        tap(ir.findViewById(R.id.ir_add_layout));
        IrAddActivity screen = next(ir, IrAddActivity.class);
        ((EditText) screen.findViewById(R.id.ir_add_edit)).setText("Living TV");

        tap(screen.findViewById(R.id.ir_add_savebtn));
        settle(screen);

        assertEquals(screen.getString(R.string.deviceexist), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(1, cloudRemotes().size());
    }

    @Test
    public void learningOnAnOfflineRepeaterSaysTheDeviceMayBeOffline() throws Exception {
        seedRemote("Living TV", 51);
        IrMainActivity ir = openRepeater(startHome());
        NewTVFragment tv = page(ir, NewTVFragment.class);
        // The repeater goes offline only after the screen is open, so the failure comes from the
        // learn request itself.
        StandIns.setOnline(HUB, false);

        tap(tv.getView().findViewById(R.id.tv_onoff_button));

        waitForText(ir, ir.getString(R.string.device_may_offline));
        assertTrue(cloudKeys().isEmpty());
    }
}
