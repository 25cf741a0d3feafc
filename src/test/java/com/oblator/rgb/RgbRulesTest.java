package com.oblator.rgb;

import static com.oblator.testsupport.UserSteps.backTo;
import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.oblator.module.common.RGBDeviceActivity;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.StandIns;

/** What the lamp screen rests on: the device answering, the microphone's level in music mode. */
@RunWith(RobolectricTestRunner.class)
public class RgbRulesTest extends RgbSteps {

    /** A music page left recording keeps its thread: it hears silence from here on. */
    @After
    public void quiet() {
        microphone((byte) 0);
    }

    @Test
    public void lampThatDoesNotAnswerShowsTheOfflineNotice() throws Exception {
        StandIns.setOnline(LAMP, false);
        RGBDeviceActivity screen = openLamp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        settle(screen);
        View notice = screen.findViewById(R.id.offline_text);
        assertTrue(notice.isShown());
        assertEquals(screen.getString(R.string.device_may_offline), text(screen.getWindow().getDecorView(), R.id.offline_text));
    }

    @Test
    public void musicModeSendsColoursOnlyWhileTheRoomIsLoud() throws Exception {
        StandIns.state().device(LAMP).put("switchValue", 1);
        microphone((byte) 0);
        RGBDeviceActivity screen = openLamp();
        tap(screen, screen.findViewById(R.id.rgb_music_flag));
        assertEquals(3, lamp().getIntValue("page"));
        StartRunner.settle(screen, 1500);
        assertEquals(0, musicColours());

        microphone((byte) 100);
        StartRunner.settle(screen, 1500);
        assertTrue(musicColours() > 0);
        JSONObject lamp = lamp();
        assertEquals(255, Math.max(lamp.getIntValue("r"), Math.max(lamp.getIntValue("g"), lamp.getIntValue("b"))));
    }

    @Test
    public void musicLeftForAnotherModeStaysQuietWhenTheScreenComesBack() throws Exception {
        StandIns.state().device(LAMP).put("switchValue", 1);
        Set<Thread> earlier = new HashSet<>(Thread.getAllStackTraces().keySet()); // music pages of earlier tests still listen
        microphone((byte) 0);
        RGBDeviceActivity screen = openLamp();
        tap(screen, screen.findViewById(R.id.rgb_music_flag));
        tap(screen, screen.findViewById(R.id.rgb_control_flag));
        StartRunner.settle(screen, 200); // the recorder reaches its paused poll
        long before = musicColours(); // a colour an earlier test sent may still come in
        microphone((byte) 100, earlier);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen); // the phone's screen goes off
        backTo(screen);
        StartRunner.settle(screen, 1500);
        assertEquals(before, musicColours());
    }

    /** The microphone hears the same level on every sample. */
    static void microphone(final byte level) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, level);
                return size;
            }
        });
    }

    /** As above, but the recorders read on those threads hear silence. */
    static void microphone(final byte level, final Set<Thread> deaf) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, deaf.contains(Thread.currentThread()) ? 0 : level);
                return size;
            }
        });
    }

    /** Colours the lamp took in music mode (cmdRgb mode 4). */
    static long musicColours() {
        return StandIns.devices().received.stream()
                .filter(c -> "cmdRgb".equals(c.getString("cmd")) && c.getJSONObject("payload").getIntValue("mode") == 4)
                .count();
    }
}
