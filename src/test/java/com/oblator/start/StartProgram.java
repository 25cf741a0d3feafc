package com.oblator.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/**
 * The start command: mvn -B test -Dtest=StartProgram [-Dstart.user=NAME [-Dstart.pass=PASSWORD]].
 * Starts the stand-ins and the app under Robolectric and prints the screen reached and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Activity screen = StartRunner.start(System.getProperty("start.user"), System.getProperty("start.pass"));
        System.out.println("Stand-ins: " + StandIns.where());
        System.out.println("Screen reached: " + screen.getClass().getName());
        for (String text : StartRunner.visibleTexts(screen)) {
            System.out.println("  | " + text);
        }
    }
}
