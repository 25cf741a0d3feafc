// Stand-in for the camera SDK class com.ralnoto.sdk.media.Player (not in the tree): the play windows
// of the video screens: which window is selected, whether it plays, and its loading spinner.
package com.ralnoto.sdk.media;

import android.view.View;
import android.widget.ProgressBar;

public final class Player {
    public static final int WINDOWS = 4;
    private static int selected = 0;
    private static final boolean[] PLAYING = new boolean[WINDOWS];
    private static final ProgressBar[] PROGRESS_BARS = new ProgressBar[WINDOWS];

    private Player() {
    }

    public static synchronized void SelectWindow(int index) {
        selected = index;
    }

    public static synchronized int CurrentSelPlayer() {
        return selected;
    }

    public static synchronized void setPlaying(int index, boolean playing) {
        if (index >= 0 && index < WINDOWS) PLAYING[index] = playing;
    }

    public static synchronized boolean isPlaying(int index) {
        return index >= 0 && index < WINDOWS && PLAYING[index];
    }

    /** Registers the spinner of a window (null forgets it). */
    public static synchronized void GetProgressBars(ProgressBar bar, int index) {
        if (index >= 0 && index < WINDOWS) PROGRESS_BARS[index] = bar;
    }

    public static void ShowProgressBar(int index, final boolean show) {
        final ProgressBar bar;
        synchronized (Player.class) {
            bar = index >= 0 && index < WINDOWS ? PROGRESS_BARS[index] : null;
        }
        if (bar == null) return;
        bar.post(new Runnable() {
            @Override
            public void run() {
                bar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
}
