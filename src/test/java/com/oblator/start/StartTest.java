/*
 * Launches the app through StartRunner with or without a saved login and checks which screen it
 * reaches; StandIns.reset runs before each test, so every launch starts from the same state.
 */
package com.oblator.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.oblator.module.common.LoginGuideActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshCloud() throws Exception {
        // Runs before every test, so that state left by one test cannot change where another
        // test's launch lands.
        StandIns.reset();
    }

    @Test
    public void newUserReachesLoginGuide() throws Exception {
        Activity screen = StartRunner.start(null, null);
        assertTrue(screen.getClass().getName(), screen instanceof LoginGuideActivity);
    }

    @Test
    public void savedLoginReachesHomeWithThreeTabs() throws Exception {
        Activity screen = StartRunner.start("alice", "secret1");
        assertTrue(screen.getClass().getName(), screen instanceof MainActivity);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tab_layout);
        // Exactly three tabs are expected, and the last one, at index 2, must show the me string.
        assertEquals(3, tabs.getTabCount());
        assertEquals(screen.getString(R.string.me), tabs.getTabAt(2).getText().toString());
    }
}
