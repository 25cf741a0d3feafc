package com.oblator.devicecontrol;

import static com.oblator.testsupport.UserSteps.openFocused;
import static com.oblator.testsupport.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.oblator.data.SwitchDao;
import com.oblator.module.common.CurtainTypeSelectActivity;
import com.oblator.swit.oblator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIns;

/** Choosing the type of a curtain motor (the device screen's "curtain type" button). */
@RunWith(RobolectricTestRunner.class)
public class CurtainTypeTest extends ControlSteps {
    static final String CURTAIN = "C1C2C3C4C5C6";

    @Test
    public void aRollerTypeIsSavedInTheCloudAndHandedBack() throws Exception {
        device(CURTAIN, 16, "Window");
        Activity home = home();
        // as DeviceMenuNewActivity.openCurtainTypeSelect starts it
        CurtainTypeSelectActivity screen = openFocused(CurtainTypeSelectActivity.class,
                new Intent(home, CurtainTypeSelectActivity.class).putExtra("dev_id", CURTAIN));
        // Before any choice is made, the label shows the first curtain type.
        assertEquals(screen.getString(R.string.curtain_type_op_1), text(screen, R.id.curtain_text));

        tap(screen, R.id.select_layout);
        tap(screen, screen.getString(R.string.shutter_type_op_1));
        assertEquals(screen.getString(R.string.shutter_type_op_1), text(screen, R.id.curtain_text));
        tap(screen, R.id.save_btn);

        // Only the bits under mask 0x70 are compared. The 0x20 there is 2 shifted left by four,
        // the same 2 that is handed back as select_type.
        assertEquals(0x20, StandIns.state().device(CURTAIN).getIntValue("pushFlag") & 0x70);
        assertEquals(0x20, SwitchDao.getInstance().getSwitchByMac(CURTAIN).isPushFlag() & 0x70);
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(2, shadow.getResultIntent().getIntExtra("select_type", -1));
    }
}
