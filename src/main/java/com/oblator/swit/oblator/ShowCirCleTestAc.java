/*
 * Demo screen that fills a CircleLoadingView from 0 to 100 percent when the start button is
 * pressed, driven by a Timer that posts each value to the view.
 */
package com.oblator.swit.oblator;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.oblator.utils.views.CircleLoadingView;

import java.util.Timer;
import java.util.TimerTask;

public class ShowCirCleTestAc extends BaseActivity {

    CircleLoadingView loadingView;
    int percent = 0;
    boolean running = false;
    Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.circle_loadingview_set);
        loadingView = (CircleLoadingView) findViewById(R.id.loading);

        Button btn_start = (Button) findViewById(R.id.start);
        Button btn_stop = (Button) findViewById(R.id.stop);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // running stops a second press from starting another timer while one is active.
                if (!running) {
                    running = true;
                    timer = new Timer();
                    percent = 0;
                    // Ticks every 40 ms after a 20 ms delay; percent goes from 0 to 100, so the
                    // 101 updates take about four seconds, and the tick that sees 101 cancels the
                    // timer and allows a restart.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            if (percent > 100) {
                                running = false;
                                timer.cancel();
                                return;
                            }
                            // The value is copied because percent keeps changing on the timer
                            // thread; post applies it on the view's thread.
                            final int current = percent;
                            loadingView.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.setPercent(current);
                                }
                            });
                            percent++;
                        }
                    }, 20, 40);
                }
            }
        });

        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        super.onCreate(savedInstanceState);
    }
}
