/*
 * Lets the user pick a background light colour for each state of one switch device and sends the
 * choice to the device. onCreate loads the Switch whose MAC comes in the "id" extra and shows two
 * or four CircleViews depending on the device kind. It then asks the device for its current
 * colours, and the replies are handled in onMessageReceived. Tapping a circle sets selectedIndex,
 * and tapping one of ten generated colour buttons writes that palette index into value1..value4
 * and repaints. Save packs the indices into lightByte1/lightByte2 and sends them. Once the send is
 * acknowledged, a Timer polls every 2 seconds until the device reports the same two bytes or four
 * polls have run.
 */
package com.oblator.swit.oblator;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.data.SwitchDao;
import com.oblator.https.DeviceCommandClient;
import com.oblator.model.Switch;
import com.oblator.seekbar.Toaster;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.SystemInfoUtils;
import com.oblator.utils.views.CircleView;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Timer;
import java.util.TimerTask;

public class BgLightActivity extends BaseActivity {
    private String logTag = "horse_light";
    String deviceId;
    /**
     * Read from the device in onCreate. It decides how many circles are shown and whether the
     * values are packed as nibbles or sent as whole bytes. The save listener reads it at click
     * time, so assigning it later in onCreate still takes effect.
     */
    int switchKind;

    private QMUITopBarLayout topBar;
    private RelativeLayout onBackground;
    private LinearLayout colorLayout1;
    private LinearLayout colorLayout2;
    private RelativeLayout stopBackground;
    private TextView statusText;
    private CircleView circleView1;
    private CircleView circleView2;
    private CircleView circleView3;
    private CircleView circleView4;
    /**
     * Looked up by MAC in onCreate. If none is found the activity finishes at once, so every later
     * use can assume it is non-null.
     */
    private Switch switchDevice;

    /**
     * Width in pixels of the default display. It must be set before setupColorButtons runs,
     * because each colour button is one sixth of this wide.
     */
    private int screenWidth;
    /**
     * Ten colours. A position in this array is both the value exchanged with the device and the
     * tag of a colour button, so every value must stay within 0..9. Reordering entries changes
     * which colour a stored device value shows.
     */
    private int[] colorPalette = {
            android.R.color.black, android.R.color.white, android.R.color.holo_red_dark, R.color.fenshe,
            android.R.color.holo_purple, R.color.font_color_green, R.color.jingshe, android.R.color.holo_orange_light,
            android.R.color.holo_blue_dark, android.R.color.holo_blue_light
    };


    /**
     * Palette indices, one per circle. value3 and value4 are only shown and sent for the
     * four-circle kinds.
     */
    int value1, value2, value3, value4;
    /**
     * Last bytes sent by save or read from the device. A confirmation reply counts as success only
     * if it equals both of these exactly.
     */
    byte lightByte1;
    byte lightByte2;



    /**
     * Polling timer created after the set command is acknowledged. It is cancelled on back, on
     * success, on timeout, on connection failure and in onDestroy, so no query keeps running for a
     * closed screen.
     */
    Timer queryTimer;
    MYApplication app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_back_light_layout);
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        deviceId = getIntent().getStringExtra("id");

        topBar = (QMUITopBarLayout) findViewById(R.id.topbar);
        onBackground = (RelativeLayout) findViewById(R.id.bg_horse_on_bg);
        colorLayout1 = (LinearLayout) findViewById(R.id.bg_horse_color_layout1);
        colorLayout2 = (LinearLayout) findViewById(R.id.bg_horse_color_layout2);
        stopBackground = (RelativeLayout) findViewById(R.id.bg_horse_stop_bg);
        statusText = (TextView) findViewById(R.id.bg_horse_on_off_text);
        circleView1 = (CircleView) findViewById(R.id.bg_view1);
        circleView2 = (CircleView) findViewById(R.id.bg_view2);
        circleView3 = (CircleView) findViewById(R.id.bg_view3);
        circleView4 = (CircleView) findViewById(R.id.bg_view4);

        // The "id" extra is used as the MAC key. The same string is later passed as the device id
        // in every command.
        switchDevice = SwitchDao.getInstance().getSwitchByMac(deviceId);

        // Bail out before any view setup that dereferences switchDevice. The return stops onCreate
        // from sending a query for an unknown device.
        if (switchDevice == null) {
            Toaster.showToast("something went wrong");
            finish();
            return;
        }

        SystemInfoUtils info = new SystemInfoUtils();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        new StringBuilder("width:").append(screenWidth);
        DeviceUtils.init();
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // Back stops any running confirmation poll before finishing, so the timer thread does not
        // keep issuing queries.
        topBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (queryTimer != null) {
                    queryTimer.cancel();
                }
                finish();
            }
        });

        topBar.addRightTextButton(R.string.save_label, R.id.toolbar_right_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading(1);

                // Four-circle kinds fit two palette indices per byte. The low nibble holds the
                // first value and the high nibble the second, so indices up to 15 would fit and
                // 0..9 always does.
                if (DeviceUtils2.isAirKind(switchKind) || DeviceUtils2.isSensorAltKind(switchKind)) {
                    // Worked example: value1=0, value2=5 gives 0x00 | 0x50 = 0x50. value3=8,
                    // value4=2 gives 0x08 | 0x20 = 0x28. Shift binds tighter than &, so value2 is
                    // shifted before masking.
                    lightByte1 = (byte)((value1 & 0x0f) | (value2 << 4 & 0xf0));
                    lightByte2 = (byte)((value3 & 0x0f) | (value4 << 4 & 0xf0));
                } else {
                    // Two-circle kinds send each index as a whole byte. value3 and value4 are
                    // ignored here.
                    lightByte1 = (byte)(value1);
                    lightByte2 = (byte)(value2);
                }
                new StringBuilder("light1:").append(lightByte1);
                DeviceUtils.init();
                new StringBuilder("light2:").append(lightByte2);
                DeviceUtils.init();
                DeviceCommandClient client = DeviceCommandClient.getInstance();
                app.getUserUid();
                // Only sends. Success is decided later when onMessageReceived gets arg1 7 and
                // starts polling.
                client.setBackground(BgLightActivity.this, deviceId, lightByte1, lightByte2, handler);
            }
        });
        // The title shows the device's MAC string.
        topBar.setTitle("" + switchDevice.getSwtichMac());

        setupColorButtons();
        circleView1.updateSizeText();
        circleView2.updateSizeText();
        circleView3.updateSizeText();
        circleView4.updateSizeText();

        switchKind = switchDevice.getSwtichKind();
        // Four-circle layout. The labels are the state names shown in the status text when a
        // circle is tapped.
        if (DeviceUtils2.isAirKind(switchKind)) {
            circleView1.setVisibility(View.VISIBLE);
            circleView2.setVisibility(View.VISIBLE);
            circleView3.setVisibility(View.VISIBLE);
            circleView4.setVisibility(View.VISIBLE);
            circleView1.setTextContent("OFF");
            circleView2.setTextContent("First");
            circleView3.setTextContent("Second");
            circleView4.setTextContent("Third");

            circleView1.setSetSizeStr("Second");
            circleView2.setSetSizeStr("Second");
            circleView3.setSetSizeStr("Second");
            circleView4.setSetSizeStr("Second");
            setStatusText(circleView1.getTextContent(), 0);
            // 强制值
            value1 = 0;
            value2 = 5;
            value3 = 8;
            value4 = 2;
            // Colours are applied through the delayed post in refreshCircleColor rather than
            // directly during onCreate.
            refreshCircleColor(circleView1, value1);
            refreshCircleColor(circleView2, value2);
            refreshCircleColor(circleView3, value3);
            refreshCircleColor(circleView4, value4);
        } else if (DeviceUtils2.isSensorAltKind(switchKind)) {
            circleView1.setVisibility(View.VISIBLE);
            circleView2.setVisibility(View.VISIBLE);
            circleView3.setVisibility(View.VISIBLE);
            circleView4.setVisibility(View.VISIBLE);
            circleView1.setTextContent("Click");
            circleView2.setTextContent("UnClick/OFF");
            circleView3.setTextContent("UnClick/MID");
            circleView4.setTextContent("UnClick/ON");

            circleView1.setSetSizeStr("UnClick");
            circleView2.setSetSizeStr("UnClick");
            circleView3.setSetSizeStr("UnClick");
            circleView4.setSetSizeStr("UnClick");
            setStatusText(circleView1.getTextContent(), 0);
            // 强制值
            value1 = 0;
            value2 = 5;
            value3 = 8;
            value4 = 2;
            refreshCircleColor(circleView1, value1);
            refreshCircleColor(circleView2, value2);
            refreshCircleColor(circleView3, value3);
            refreshCircleColor(circleView4, value4);
        } else {
            // Kind 65 is handled the same as the click kinds. Every other kind falls through to
            // the ON/OFF layout below.
            if (DeviceUtils2.isClickKind(switchKind) || switchKind == 65) {
                circleView1.setVisibility(View.VISIBLE);
                circleView2.setVisibility(View.VISIBLE);
                circleView3.setVisibility(View.GONE);
                circleView4.setVisibility(View.GONE);
                circleView1.setTextContent("Click");
                circleView2.setTextContent("UnClick");
                circleView1.setSetSizeStr("UnClick");
                circleView2.setSetSizeStr("UnClick");
                // The initial status colour uses palette index 9, not value1. It only matches the
                // circle after the user taps a circle or a reply updates circle 1.
                setStatusText(circleView1.getTextContent(), 9);
                // 强制值
                value1 = 8;
                value2 = 5;
                refreshCircleColor(circleView1, value1);
                refreshCircleColor(circleView2, value2);
            } else {
                circleView1.setVisibility(View.VISIBLE);
                circleView2.setVisibility(View.VISIBLE);
                circleView3.setVisibility(View.GONE);
                circleView4.setVisibility(View.GONE);
                circleView1.setTextContent("ON");
                circleView2.setTextContent("OFF");
                circleView1.setSetSizeStr("OFF");
                circleView2.setSetSizeStr("OFF");
                setStatusText(circleView1.getTextContent(), 9);
                // 强制值
                value1 = 8;
                value2 = 5;
                refreshCircleColor(circleView1, value1);
                refreshCircleColor(circleView2, value2);
            }
        }

        // Tapping a circle shows its label in its current colour and makes it the target of the
        // colour buttons. Hidden circles cannot be tapped, so two-circle kinds only ever select 0
        // or 1.
        circleView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatusText(circleView1.getTextContent(), value1);
                selectedIndex = 0;
            }
        });

        circleView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatusText(circleView2.getTextContent(), value2);
                selectedIndex = 1;
            }
        });

        circleView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatusText(circleView3.getTextContent(), value3);
                selectedIndex = 2;
            }
        });

        circleView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatusText(circleView4.getTextContent(), value4);
                selectedIndex = 3;
            }
        });

        // The loading indicator started here is hidden when the reply (arg1 21) or a failure
        // message arrives.
        showLoading(1);
        DeviceCommandClient client = DeviceCommandClient.getInstance();
        app.getUserUid();
        client.queryBackgroundHorse(this, deviceId, handler);
    }

    
    /**
     * index is captured when the call is made, so a later change to the value field does not
     * affect this pending update.
     */
    private void refreshCircleColor(final CircleView circleView, final int index) {
        // Posts to the view's queue with a 20 ms delay, so the colour is set after onCreate has
        // returned rather than during view setup.
        circleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                circleView.setCircleColor(ContextCompat.getColor(BgLightActivity.this, colorPalette[index]));
                circleView.updateSizeText();
            }
        },20);
    }

    @Override
    public final void onMessageReceived(Message msg) {
        if (msg == null)
            return;
        switch (msg.what) {
            // Connection failure: stop the spinner and any confirmation poll, then tell the user.
            // return skips the rest of the switch.
            case 153:
                hideLoading(1);
                if (queryTimer != null) {
                    queryTimer.cancel();
                }
                showSnackbar(getResources().getString(R.string.connect_server_failed), 1);
                return;
            case 119:
                final int action = msg.arg1;
                new StringBuilder("success:").append(action);
                DeviceUtils.init();
                // arg1 7 is the acknowledgement that the set command was sent. The code then
                // confirms it by querying the device repeatedly.
                if (action == 7) {
                    // 设置指令已发出，定时查询确认结果
                    repeatCount = 0;
                    if (queryTimer != null) {
                        queryTimer.cancel();
                    }
                    queryTimer = new Timer();
                    // First query runs after 2 s, then every 2 s: at 2, 4, 6 and 8 s. After the
                    // fourth query repeatCount becomes 4, the check below trips and polling stops.
                    queryTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            new StringBuilder("success2:").append(action);
                            DeviceUtils.init();
                            DeviceCommandClient client = DeviceCommandClient.getInstance();
                            app.getUserUid();
                            client.queryBackground(BgLightActivity.this, deviceId, handler);
                            repeatCount++;
                            new StringBuilder("count:").append(repeatCount);
                            DeviceUtils.init();
                            // Timeout when no matching reply has arrived. The confirmation branch
                            // (arg1 19) cancels the timer earlier on success.
                            if (repeatCount > 3) {
                                new StringBuilder("cancel1:").append(repeatCount);
                                DeviceUtils.init();
                                // 取消TimerTask
                                if (queryTimer != null) {
                                    queryTimer.cancel();
                                }
                                // TimerTask runs on the Timer's own thread, so the UI calls are
                                // moved to the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new StringBuilder("cancel2:").append(repeatCount);
                                        DeviceUtils.init();
                                        hideLoading(1);
                                        showSnackbar("Time out, set failed", 1);
                                    }
                                });
                            }
                        }
                    }, 2000, 2000);
                } else if (action == 19) {
                    // Confirmation reply to a poll. It is compared with what was just sent.
                    byte[] bytes = (byte[]) msg.obj;
                    // Success needs exactly two bytes equal to lightByte1 and lightByte2. Any
                    // other reply is ignored and the timer keeps polling until the timeout.
                    if (bytes != null && bytes.length == 2 && bytes[0] == lightByte1 && bytes[1] == lightByte2) {
                        if (queryTimer != null) {
                            queryTimer.cancel();
                        }
                        hideLoading(1);
                        showSnackbar("background light set success", 0);
                        finish();
                    }
                } else if (action == 21) {
                    byte[] datas = (byte[]) msg.obj;
                    // 返回数据等于3位是正确的
                    if (datas != null && datas.length == 3) {
                        int num1 = datas[0] & 0x0f;
                        int num2 = datas[1] & 0x0f;
                        // Accepts the reply unless both first bytes have a low nibble of 11..15. A
                        // nibble of 10 or more still passes and is clamped to 9 below.
                        if (num1 <= 10 || num2 <= 10) {
                            lightByte1 = datas[0];
                            lightByte2 = datas[1];
                            // Reverses the packing done by save. For example, bytes 0x50 and 0x28
                            // decode to value1=0, value2=5, value3=8, value4=2.
                            if (DeviceUtils2.isAirKind(switchKind) || DeviceUtils2.isSensorAltKind(switchKind)) {
                                value1 = (lightByte1 & 0x0f);
                                value2 = (lightByte1 & 0xf0) >> 4;
                                value3 = (lightByte2 & 0x0f);
                                value4 = (lightByte2 & 0xf0) >> 4;
                            } else {
                                // Byte to int keeps the sign, so a byte of 0x80 or above becomes
                                // negative here. clampValue then turns it into 0.
                                value1 = lightByte1;
                                value2 = lightByte2;
                            }
                            new StringBuilder("value1:").append(value1);
                            DeviceUtils.init();
                            new StringBuilder("value2:").append(value2);
                            DeviceUtils.init();
                            new StringBuilder("value3:").append(value3);
                            DeviceUtils.init();
                            new StringBuilder("value4:").append(value4);
                            DeviceUtils.init();
                            // Clamping keeps every value a valid colorPalette index before the
                            // updateCircle methods read it.
                            value1 = clampValue(value1);
                            value2 = clampValue(value2);
                            value3 = clampValue(value3);
                            value4 = clampValue(value4);
                            // All four circles are repainted, including ones hidden for two-circle
                            // kinds, whose values stay in range after clamping.
                            updateCircle1();
                            updateCircle2();
                            updateCircle3();
                            updateCircle4();
                        }
                        new StringBuilder("open:").append(datas[0]);
                        DeviceUtils.init();
                        new StringBuilder("close").append(datas[1]);
                        DeviceUtils.init();
                    }
                    // The spinner is hidden even when the reply had the wrong length or failed the
                    // nibble check, leaving the placeholder colours in place.
                    hideLoading(1);
                }
                break;
            // Failure. For arg1 7 it reports a set failure; for any other code it stops polling
            // and reports a query failure.
            case 120:
                hideLoading(1);
                final int outsideCmd = msg.arg1;
                if (outsideCmd == 7) {
                    showSnackbar("failed to set, please try again", 1);
                } else {
                    if (queryTimer != null) {
                        queryTimer.cancel();
                    }
                    showSnackbar("Query failed", 1);
                }
                break;
        }
    }

    /**
     * Repaints circle 1 from value1. The status text colour follows only when circle 1 is the
     * selected one. value1 must be within 0..9.
     */
    private void updateCircle1() {
        circleView1.setCircleColor(ContextCompat.getColor(this, colorPalette[value1]));
        circleView1.updateSizeText();
        if (selectedIndex == 0) {
            setStatusColor(value1);
        }
    }

    private void updateCircle2() {
        circleView2.setCircleColor(ContextCompat.getColor(this, colorPalette[value2]));
        circleView2.updateSizeText();
        if (selectedIndex == 1) {
            setStatusColor(value2);
        }
    }

    private void updateCircle3() {
        circleView3.setCircleColor(ContextCompat.getColor(this, colorPalette[value3]));
        circleView3.updateSizeText();
        if (selectedIndex == 2) {
            setStatusColor(value3);
        }
    }

    private void updateCircle4() {
        circleView4.setCircleColor(ContextCompat.getColor(this, colorPalette[value4]));
        circleView4.updateSizeText();
        if (selectedIndex == 3) {
            setStatusColor(value4);
        }
    }

    /**
     * colorIndex is a palette index, so it must be within 0..9.
     */
    private void setStatusText(String text, int colorIndex) {
        statusText.setText(text);
        statusText.setTextColor(ContextCompat.getColor(this, colorPalette[colorIndex]));
    }

    private void setStatusColor(int colorIndex) {
        statusText.setTextColor(ContextCompat.getColor(this, colorPalette[colorIndex]));
    }

    /**
     * Builds two rows of five colour buttons. Row one carries tags 0..4 and row two tags 5..9,
     * each tag matching its palette position.
     */
    private void setupColorButtons() {
        for (int i = 0; i < 5; i++) {
            Button button = new Button(this);
            // Each button is screenWidth / 6 wide. On a 1080-pixel display that is 180 px, so five
            // buttons fill 900 px plus margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 6, LinearLayout.LayoutParams.MATCH_PARENT);
            // Inner buttons get 5 px on both sides; the first has no left margin and the last no
            // right margin.
            if (i > 0 && i < 4) {
                params.setMargins(5, 0, 5, 0);
            } else if (i == 0) {
                params.setMargins(0, 0, 5, 0);
            } else if (i == 4) {
                params.setMargins(5, 0, 0, 0);
            }
            button.setLayoutParams(params);
            // The background shows the same palette entry the tag will write into the selected
            // value.
            button.setBackgroundColor(ContextCompat.getColor(this, colorPalette[i]));
            colorLayout1.addView(button);

            // 设置每个按钮的Tag以便后续识别
            button.setTag(i);

            // 设置按钮点击监听器
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取按钮的Tag
                    int clickedTag = (int) v.getTag();
                    // 根据选中的圆形视图和按钮Tag更新相应的值
                    switch (selectedIndex) {
                        case 0:
                            // 更新第一个值
                            value1 = clickedTag;
                            updateCircle1();
                            break;
                        case 1:
                            // 更新第二个值
                            value2 = clickedTag;
                            updateCircle2();
                            break;
                        case 2:
                            // 更新第三个值
                            value3 = clickedTag;
                            updateCircle3();
                            break;
                        case 3:
                            // 更新第四个值
                            value4 = clickedTag;
                            updateCircle4();
                            break;
                    }
                }
            });
        }

        // Second row: same layout, with the index offset by 5 so it covers palette entries 5..9.
        for (int i = 0; i < 5; i++) {
            Button button = new Button(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 6, LinearLayout.LayoutParams.MATCH_PARENT);
            if (i > 0 && i < 4) {
                params.setMargins(5, 0, 5, 0);
            } else if (i == 0) {
                params.setMargins(0, 0, 5, 0);
            } else if (i == 4) {
                params.setMargins(5, 0, 0, 0);
            }
            button.setLayoutParams(params);
            // i + 5 keeps the background and the tag on the same palette entry.
            button.setBackgroundColor(ContextCompat.getColor(this, colorPalette[i + 5]));
            colorLayout2.addView(button);

            // 设置每个按钮的Tag以便后续识别
            button.setTag(i + 5);

            // 设置按钮点击监听器
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取按钮的Tag
                    int clickedTag = (int) v.getTag();
                    new StringBuilder("hh:").append(clickedTag);
                    DeviceUtils.init();

                    // 根据选中的圆形视图和按钮Tag更新相应的值
                    switch (selectedIndex) {
                        case 0:
                            // 更新第一个值
                            value1 = clickedTag;
                            updateCircle1();
                            break;
                        case 1:
                            // 更新第二个值
                            value2 = clickedTag;
                            updateCircle2();
                            break;
                        case 2:
                            // 更新第三个值
                            value3 = clickedTag;
                            updateCircle3();
                            break;
                        case 3:
                            // 更新第四个值
                            value4 = clickedTag;
                            updateCircle4();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Which circle (0..3) the colour buttons edit. It starts at 0, so the buttons change circle 1
     * until another circle is tapped.
     */
    private int selectedIndex = 0;

    /**
     * Limits a decoded value to 0..9. For example, 12 returns 9, -3 returns 0 and 7 returns 7.
     */
    private static int clampValue(int value) {
        int maxValue = 9;
        int minValue = 0;
        if (value < minValue) {
            return minValue;
        } else if (value > maxValue) {
            return maxValue;
        } else {
            return value;
        }
    }

    /**
     * Number of confirmation queries sent by the current poll. It is incremented on the Timer
     * thread and read on the UI thread for the timeout message.
     */
    private int repeatCount = 0;
    private boolean ready = true;

    @Override
    protected void onStop() {
        DeviceUtils.init();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the poll if the activity is destroyed some other way than back or success, so
        // queries do not keep running.
        if (queryTimer != null) {
            queryTimer.cancel();
        }
        super.onDestroy();
    }
}
