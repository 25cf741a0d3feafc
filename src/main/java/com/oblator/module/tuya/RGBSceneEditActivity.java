/*
 * Edits one lighting scene for an RGB light strip and sends it to the device over MQTT. A scene is
 * a style, a speed from 0 to 9, and up to six colour entries. Each entry is stored as a bean in
 * sceneDetails and drawn as a ColorCircle in groupLayout, at the same index. onCreate reads the
 * scene from the Intent. initData checks the device and starts onNetworkAvailable, and
 * applySceneUi later builds the circles and sliders from the loaded entries. The sliders edit the
 * selected entry through updateSceneBean, using shared hue, saturation, value, brightness,
 * colorTemp and colorMode fields. submitScene packs and sends the entries, and onAck returns them
 * to the caller.
 */
package com.oblator.module.tuya;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.RGBSceneDetailBean;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DisplayUtil;
import com.oblator.utils.views.MyTopBar;
import com.oblator.utils.views.colorpicker.ColorCircle;
import com.oblator.utils.views.colorpicker.ColorSeekBar;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RGBSceneEditActivity extends RxBaseActivity implements MqttUtils.MqttStateListener {

    /**
     * Scene slot 0..7; applySceneUi picks the name and picture from it, and it is written as the
     * first payload byte.
     */
    private int sceneNum;
    private String deviceId;
    /**
     * Effect style: 0 is static and 1 is flash; any other value is shown as breath. Style 0 hides
     * the speed row and adds no add button.
     */
    int style;
    /**
     * Speed step, clamped to 0..9 in applySceneUi; the speed slider shows it as (speed + 1) * 10
     * percent.
     */
    int speed;
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.rgb_scene_edit_img)
    ImageView sceneImg;
    @BindView(R.id.rgb_scene_edit_name)
    TextView sceneName;
    @BindView(R.id.rgb_scene_parent_group)
    LinearLayout groupLayout;
    @BindView(R.id.rgb_scene_full_color_item)
    ColorCircle colorItem;
    @BindView(R.id.rgb_scene_white_color_item)
    ColorCircle whiteItem;
    @BindView(R.id.rgb_scene_edit_rm)
    TextView removeTv;
    @BindView(R.id.rgb_scene_edit_color_seek)
    ColorSeekBar colorSeekBar;
    @BindView(R.id.rgb_scene_edit_color_style_layout)
    LinearLayout colorStyleLayout;
    @BindView(R.id.rgb_scene_edit_speed_layout)
    LinearLayout speedLayout;
    @BindView(R.id.rgb_scene_edit_color_style_txt)
    TextView styleText;
    @BindView(R.id.rgb_scene_edit_submit)
    TextView submitBtn;
    @BindView(R.id.tv_seek1)
    TextView tvSeek;
    @BindView(R.id.seek1)
    AppCompatSeekBar mSeekBar1;
    @BindView(R.id.seek2)
    AppCompatSeekBar mSeekBar2;
    @BindView(R.id.seek3)
    AppCompatSeekBar mSeekBar3;
    @BindView(R.id.tv_seek2)
    TextView tvSeek2;
    @BindView(R.id.tv_seek3)
    TextView tvSeek3;
    @BindView(R.id.rgb_scene_seek2_layout)
    LinearLayout seek2Layout;

    /**
     * Entries keyed by position 0..n-1; the key matches the circle's tag and its child index in
     * groupLayout.
     */
    private SparseArray<RGBSceneDetailBean> sceneDetails;
    /**
     * Entries passed in the Intent under "data"; loadSceneDetails copies them into sceneDetails.
     */
    private List<RGBSceneDetailBean> initialDetails;
    private MqttUtils mqttPresenter;
    private Switch device;
    /**
     * Circle currently scaled up by selectCircle, so the next selection can shrink it back.
     */
    private ColorCircle previousCircle;
    private final String TAG = "RGBSceneEditPPP";
    /**
     * Created once on first use by addAddButton and kept as the last child of groupLayout.
     */
    private ImageView addButton;
    /**
     * Side in pixels of each circle and of the add button, sized so seven of them fit across the
     * screen.
     */
    private int itemSize = 0;
    private MYApplication app;
    /**
     * Index of the entry and circle that the sliders edit.
     */
    private int selectedIndex;
    float hue;//0~360
    float saturation; //0~1
    float value; //0~1
    /**
     * True when the selected entry is an RGB colour; false when it is a white entry stored as Ct
     * and Cb.
     */
    boolean colorMode = false;
    /**
     * Set by submitScene and cleared by onTimeout or onFailure, so only one send is pending at a
     * time.
     */
    private boolean busy = false;
    /**
     * Entries actually packed by the last send; onAck returns them to the caller.
     */
    private ArrayList<RGBSceneDetailBean> sentDetails = null;
    /**
     * Raw speed slider position, snapped to a step of ten when the touch ends.
     */
    int speedSeekValue = 0;
    /**
     * Brightness percentage 0..100, stored as Cb = brightness * 2.55 in white entries.
     */
    int brightness ;
    int whiteSaturation;
    /**
     * In white mode, colour temperature 0..100. In colour mode it holds hue / 3.6, so 180 degrees
     * becomes 50.
     */
    int colorTemp;


    @Override
    public final int getLayoutId() {
        return R.layout.rgb_scene_edit_layout;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Without an id or a known device nothing is loaded, and the screen stays empty apart from
        // the snackbar.
        if (deviceId == null) {
            showSnackbar("Device Id Null", 1);
            return;
        }
        device = SwitchDao.getInstance().getSwitchByMac(deviceId);
        if (device == null) {
            showSnackbar("Device does not exist", 1);
            return;
        }

        onNetworkAvailable();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are filled before super.onCreate, so anything the base class reads during
        // creation already has the Intent values. A missing speed defaults to 5.
        Intent receIntent = getIntent();
        sceneNum = receIntent.getIntExtra("scene_num", 0);
        deviceId = receIntent.getStringExtra("device_id");
        style = receIntent.getIntExtra("style", 0);
        speed = receIntent.getIntExtra("speed", 5);
        new StringBuilder("rec_style:").append(style);
        DeviceUtils.init();
        initialDetails = (ArrayList<RGBSceneDetailBean>) receIntent.getSerializableExtra("data");
        new StringBuilder("deviceId:").append(deviceId);
        DeviceUtils.init();
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        // Screen width minus two x10 edges and seven x5 right margins, divided into seven slots.
        // The cast applies before the integer division. Example: 1080 − 40 − 70 = 970, and 970 / 7
        // = 138.
        itemSize = (int) (app.getScreenSize()[0] - getResources().getDimension(R.dimen.x10) * 2 - getResources().getDimension(R.dimen.x5) * 7) / 7;
        super.onCreate(savedInstanceState);
    }


    /**
     * Creates the MQTT client only once; both loadSceneDetails and onResume call this.
     */
    private void initPresenter() {
        if (mqttPresenter == null) {
            mqttPresenter = initMqttClient(this);
        }
    }

    /**
     * Keys are assigned 0, 1, 2… in list order. A null or empty list leaves sceneDetails empty,
     * and applySceneUi then starts a fresh one-colour scene.
     */
    final void loadSceneDetails() {
        initPresenter();
        sceneDetails = new SparseArray<>();
        if (initialDetails != null && initialDetails.size() > 0) {
            int index = 0;
            for (RGBSceneDetailBean item : initialDetails) {
                sceneDetails.put(index++, item);
            }
        }
    }

    @Override
    public final void onNetworkAvailable() {
        // The stream is bound to DESTROY, so the main-thread step is dropped if the activity goes
        // away first. The details action runs on an io thread, and the load action runs afterwards
        // on the main thread.
        showLoading(1);
        Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .doOnNext(new RGBSceneEditDetailsAction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RGBSceneEditLoadAction(this));
    }

    final void applySceneUi() {
        // Slots 0..7 each have their own name and picture; any other value keeps whatever the
        // layout shows.
        switch (sceneNum) {
            case 0:
                sceneName.setText(getResources().getString(R.string.rgb_scene_night));
                sceneImg.setImageResource(R.drawable.night_big);
                break;
            case 1:
                sceneName.setText(getResources().getString(R.string.rgb_scene_read));
                sceneImg.setImageResource(R.drawable.read_big);
                break;
            case 2:
                sceneName.setText(getResources().getString(R.string.rgb_scene_work));
                sceneImg.setImageResource(R.drawable.work_big);
                break;
            case 3:
                sceneName.setText(getResources().getString(R.string.rgb_scene_leisure));
                sceneImg.setImageResource(R.drawable.leisure_big);
                break;
            case 4:
                sceneName.setText(getResources().getString(R.string.rgb_scene_soft));
                sceneImg.setImageResource(R.drawable.soft_big);
                break;
            case 5:
                sceneName.setText(getResources().getString(R.string.rgb_scene_dazzling));
                sceneImg.setImageResource(R.drawable.dazzling_big);
                break;
            case 6:
                sceneName.setText(getResources().getString(R.string.rgb_scene_colorful));
                sceneImg.setImageResource(R.drawable.colorful_big);
                break;
            case 7:
                sceneName.setText(getResources().getString(R.string.rgb_scene_gorgeous));
                sceneImg.setImageResource(R.drawable.gorgeous_big);
                break;
            default:
                break;
        }
        colorItem.setOnClickListener(new RGBSceneEditColorModeClickListener(this));
        whiteItem.setOnClickListener(new RGBSceneEditWhiteModeClickListener(this));

        // The colour bar gives 0..100, rounded and clamped. In colour mode it is the hue (50 gives
        // 180 degrees). In white mode it is the colour temperature, mapped to a warm or a cool
        // tint for the preview.
        colorSeekBar.setOnStateChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(float color) {
                DeviceUtils.init();
                int newValue = Math.round(color);
                if (newValue < 0) {
                    newValue = 0;
                } else if (newValue > 100) {
                    newValue = 100;
                }
                colorTemp = newValue;
                if (colorMode) {
                    hue = (float) (newValue * 3.6);
                    updateSceneBean(Color.HSVToColor(new float[]{hue, saturation,value}), true, 0,0);
                } else {
                    // The white preview mapping: 0..50 keeps hue 28.8 and lowers saturation from
                    // 0.64 to 0.02 (25 gives 0.33). 51..100 switches to hue 219.6 and raises
                    // saturation from 0.02 to 0.20 (100 gives 0.20).
                    if (newValue <= 50) {
                        hue = 28.8f;//hue 28.8 ~ 219.6
                        saturation = ((float)  (0.64 - newValue / 50.0f * 0.62));
                    } else {
                        hue = 219.6f;
                        saturation = ((float)  ((newValue - 50) / 50.0f * 0.18 + 0.02));
                    }
                    updateSceneBean(Color.HSVToColor(new float[]{hue, saturation, value}), false, newValue,brightness);

                }
            }
        });

        removeTv.setOnClickListener(new RGBSceneEditRemoveClickListener(this));
        mSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores programmatic setProgress calls made while loading or switching entries,
                // so those don't rewrite the entry.
                if (!fromUser) {
                    return;
                }
                tvSeek.setText(progress + "%");
                brightness = progress;
                // The 0.35 floor only keeps the preview colour visible. brightness keeps the raw
                // value, so progress 20 still stores Cb = 51.
                value = progress / 100.0f;
                if (value < 0.35) {
                    value = 0.35f;
                }
                if (colorMode) {
                    updateSceneBean(Color.HSVToColor(new float[]{hue, saturation,value}), true, 0,0);
                } else {
                    updateSceneBean(Color.HSVToColor(new float[]{hue, saturation,value}), false, colorTemp,progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                new StringBuilder("mSeekBar2_onProgressChanged:").append(fromUser);
                DeviceUtils.init();
                if (!fromUser) {
                    return;
                }
                tvSeek2.setText(progress + "%");
                whiteSaturation = progress;
                // In colour mode this slider is saturation. In white mode its value is used as the
                // colour temperature, and it is stored as Ct through cw.
                if (colorMode) {
                    saturation = progress / 100.0f;
                    updateSceneBean(Color.HSVToColor(new float[]{hue, saturation,value}), true, 0, 0);
                } else {
                    if (progress <= 50) {
                        hue = 28.8f;//hue 28.8 ~ 219.6
                        saturation = ((float) (0.64 - progress / 50.0f * 0.62));
                    } else {
                        hue = 219.6f;
                        saturation = ((float) ((progress - 50) / 50.0f * 0.18 + 0.02));
                    }
                    updateSceneBean(Color.HSVToColor(new float[]{hue, saturation, value}), false, progress, brightness);

                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSeekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                speedSeekValue = progress;


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps up to the next multiple of ten and stores the step index. Example: 37
                // becomes 40% and speed 3, and 5 becomes 10% and speed 0.
                if (speedSeekValue <= 10) {
                    mSeekBar3.setProgress(10);
                    tvSeek3.setText(10 + "%");
                    speed = 0;

                } else if (speedSeekValue > 10 && speedSeekValue <= 20) {
                    mSeekBar3.setProgress(20);
                    tvSeek3.setText(20 + "%");
                    speed = 1;

                } else if (speedSeekValue > 20 && speedSeekValue <= 30) {
                    mSeekBar3.setProgress(30);
                    tvSeek3.setText(30 + "%");
                    speed = 2;

                } else if (speedSeekValue > 30 && speedSeekValue <= 40) {
                    mSeekBar3.setProgress(40);
                    tvSeek3.setText(40 + "%");
                    speed = 3;

                } else if (speedSeekValue > 40 && speedSeekValue <= 50) {
                    mSeekBar3.setProgress(50);
                    tvSeek3.setText(50 + "%");
                    speed = 4;

                } else if (speedSeekValue > 50 && speedSeekValue <= 60) {
                    mSeekBar3.setProgress(60);
                    tvSeek3.setText(60 + "%");
                    speed = 5;

                } else if (speedSeekValue > 60 && speedSeekValue <= 70) {
                    mSeekBar3.setProgress(70);
                    tvSeek3.setText(70 + "%");
                    speed = 6;

                } else if (speedSeekValue > 70 && speedSeekValue <= 80) {
                    mSeekBar3.setProgress(80);
                    tvSeek3.setText(80 + "%");
                    speed = 7;

                } else if (speedSeekValue > 80 && speedSeekValue <= 90) {
                    mSeekBar3.setProgress(90);
                    tvSeek3.setText(90 + "%");
                    speed = 8;

                } else if (speedSeekValue > 90 && speedSeekValue <= 100) {
                    mSeekBar3.setProgress(100);
                    tvSeek3.setText(100 + "%");
                    speed = 9;
                }

            }
        });

        colorStyleLayout.setOnClickListener(new RGBSceneEditStyleClickListener(this));
        submitBtn.setOnClickListener(new RGBSceneEditSubmitClickListener(this));




        styleText.setText(style == 0 ? getResources().getString(R.string.rgb_scene_speed_static)
                : (style == 1 ? getResources().getString(R.string.rgb_scene_speed_flash)
                : getResources().getString(R.string.rgb_scene_speed_breath)));
        // Static scenes have no speed and start with the remove link hidden.
        if (style == 0) {
            speedLayout.setVisibility(View.GONE);
            removeTv.setVisibility(View.INVISIBLE);
        }

        // Keeps the stored speed in 0..9, so the slider lands on 10..100. Example: speed 5 shows
        // 60%.
        if (speed > 9) {
            speed = 9;
        } else if (speed < 0) {
            speed = 0;
        }
        mSeekBar3.setProgress((speed + 1) * 10);
        tvSeek3.setText((speed + 1) * 10 + "%");
        final int size = sceneDetails.size();
        new StringBuilder("size:").append(size);
        DeviceUtils.init();
        // The add button goes in before the circles, because addColorCircle inserts each new
        // circle just before the last child.
        if (size > 0) {
            if (style != 0) {
                addAddButton();
            }
            int index = 0;
            for (int i = 0; i < size; i++) {
                RGBSceneDetailBean bean = sceneDetails.get(i);
                float[] hsv = new float[3];
                // Bean bytes may hold signed values, so they are widened to 0..255 before the HSV
                // conversion.
                int r = toUnsigned(bean.getR());
                int g = toUnsigned(bean.getG());
                int b = toUnsigned(bean.getB());

                Color.RGBToHSV(r,g,b,hsv);

                float comlast_h = hsv[0];
                float comlast_s = hsv[1];
                float comlast_v = hsv[2];
                new StringBuilder("comlast_h:").append(comlast_h).append(",s:").append(comlast_s).append(",v:").append(comlast_v)
                        .append(", cb:").append(toUnsigned(bean.getCb())).append(", ct:").append(toUnsigned(bean.getCt()));
                DeviceUtils.init();
                // Cb and Ct are scaled back to percent. 255 gives 100, and 128 gives 50.2, which
                // rounds to 50. If both round to 0, the entry counts as an RGB colour.
                brightness = Math.round(((float)toUnsigned(bean.getCb()))/2.55f);
                colorTemp = Math.round(((float)toUnsigned(bean.getCt()))/2.55f);
                colorMode = brightness == 0 && colorTemp == 0;

                // White entries have black RGB, so their preview colour is rebuilt from colorTemp,
                // with value set to brightness / 100.
                if (!colorMode) {
                    if (colorTemp <= 50) {
                        comlast_h = 28.8f;//hue 28.8 ~ 219.6
                        comlast_s = ((float)  (0.64 - (colorTemp / 50.0f * 0.62)));
                    } else {
                        comlast_h = 219.6f;
                        comlast_s = ((float)  ((colorTemp - 50) / 50.0f * 0.18 + 0.02));
                    }
                    comlast_v = (float) brightness / 100.0f;
                }

                // Only the last entry sets the editor state and the sliders.
                if (index == size - 1) {
                    //Last One
                    hue = comlast_h;
                    saturation = comlast_s;
                    value = comlast_v;
                    // An RGB entry puts the colour bar at hue / 3.6 and the sliders at truncated
                    // value and saturation percentages. Example: pure red (255,0,0) gives hue 0,
                    // brightness 100 and saturation 100.
                    if (colorMode) {
                        whiteItem.setRectSelect(false);
                        colorItem.setRectSelect(true);
                        colorSeekBar.setValue(hue / 3.6f, false);
                        colorTemp = Math.round(hue / 3.6f);
                        colorSeekBar.useColorMode();
                        int common_value = (int) (value * 100);
                        int common_color = (int) (saturation * 100);
                        tvSeek.setText(common_value + "%");
                        mSeekBar1.setProgress(common_value);
                        seek2Layout.setVisibility(View.VISIBLE);
                        tvSeek2.setText(common_color + "%");
                        mSeekBar2.setProgress(common_color);
                        brightness = common_value;
                        whiteSaturation = common_color;
                    } else {
                        whiteItem.setRectSelect(true);
                        colorItem.setRectSelect(false);
                        colorSeekBar.setValue(colorTemp, false);
                        whiteSaturation = colorTemp;
                        colorSeekBar.useWhiteMode();
                        tvSeek.setText(brightness + "%");
                        mSeekBar1.setProgress(brightness);
                        seek2Layout.setVisibility(View.GONE);
                    }
                }
                // Every entry gets a circle, but it is not stored again because it is already in
                // sceneDetails. Each call highlights the new circle, so the last one ends up
                // highlighted.
                addColorCircle(Color.HSVToColor(new float[]{comlast_h, comlast_s, comlast_v}), false);
                index++;
            }
        } else {
            // An empty scene starts at full saturation and brightness in colour mode, at the
            // current hue (0 for a new activity), with one stored circle.
            final int INIT_SATURATION = 100;
            whiteSaturation = INIT_SATURATION;
            brightness = INIT_SATURATION;
            colorTemp = Math.round(hue / 3.6f);
            saturation = 1f;
            value = 1f;
            colorMode = true;
            whiteItem.setRectSelect(false);
            colorItem.setRectSelect(true);
            colorSeekBar.useColorMode();
            tvSeek.setText(brightness+ "%");
            tvSeek2.setText(whiteSaturation + "%");
            tvSeek3.setText((speed + 1) * 10 + "%");
            mSeekBar1.setProgress(brightness);
            mSeekBar2.setProgress(whiteSaturation);
            mSeekBar3.setProgress((speed + 1) * 10);
            styleText.setText(style == 0 ? getResources().getString(R.string.rgb_scene_speed_static)
                    : (style == 1 ? getResources().getString(R.string.rgb_scene_speed_flash)
                    : getResources().getString(R.string.rgb_scene_speed_breath)));
            addColorCircle(Color.HSVToColor(new float[]{hue, saturation, value}), true);
        }
        hideLoading(1);
    }



    /**
     * Rewrites the selected entry from the percent fields after a mode switch. Example in colour
     * mode: colorTemp 50, whiteSaturation 80 and brightness 20 give hue 180, saturation 0.8 and
     * value 0.35 (the floor).
     */
    private void updateColorPreview() {
        value = brightness / 100.0f;
        if (value < 0.35) {
            value = 0.35f;
        }
        if (colorMode) {
            hue = (float) (colorTemp* 3.6);
            saturation = whiteSaturation/100.0f;
            updateSceneBean(Color.HSVToColor(new float[]{hue, saturation,value}), true, 0,0);
        } else {
            if (colorTemp <= 50) {
                hue = 28.8f;//hue 28.8 ~ 219.6
                saturation = ((float)  (0.64 - (colorTemp / 50.0f * 0.62)));
            } else {
                hue = 219.6f;
                saturation = ((float)  ((colorTemp - 50) / 50.0f * 0.18 + 0.02));
            }
            updateSceneBean(Color.HSVToColor(new float[]{hue, saturation, value}), false, colorTemp,brightness);

        }
    }

    /**
     * Switching mode keeps the slider values and reinterprets them, so the selected entry changes
     * at once.
     */
    final void selectColorMode() {
        colorMode = true;
        whiteItem.setRectSelect(false);
        colorItem.setRectSelect(true);
        colorSeekBar.useColorMode();
        seek2Layout.setVisibility(View.VISIBLE);
        updateColorPreview();
    }

    final void selectWhiteMode() {
        colorMode = false;
        whiteItem.setRectSelect(true);
        colorItem.setRectSelect(false);
        colorSeekBar.useWhiteMode();
        seek2Layout.setVisibility(View.GONE);
        updateColorPreview();
    }

    final void onRemoveClicked() {
        removeColorCircle();
    }

    /**
     * Repeated taps are ignored while busy. The stream has no observeOn, so the send action runs
     * on the io thread.
     */
    final void submitScene() {
        DeviceUtils.init();
        if (busy) {
            return;
        }
        busy = true;
        showLoading(1);
        DeviceUtils.init();
        Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .doOnNext(new RGBSceneEditSendAction(this)).subscribe();
    }

    final void sendSceneToDevice() {
        // 4 header bytes followed by up to 6 entries of 5 bytes each
        byte[] result = new byte[34];
        int listSize = sceneDetails.size();
        result[0] = (byte) sceneNum;
        result[1] = (byte) style;
        result[2] = (byte) speed;
        // The count is the map size, even if a null entry is skipped below.
        result[3] = (byte) listSize; //Number of color entries


        int resultIndex = 4;
        sentDetails = new ArrayList<>();
        for (int i = 0; i < listSize; i++) {
            RGBSceneDetailBean item  = sceneDetails.get(i);
            if (item != null) {
                sentDetails.add(item);
                // Each entry is written in the order R, G, B, Ct, Cb. Narrowing to byte turns
                // 128..255 into negative values, which toUnsigned reverses when reading.
                result[resultIndex++] = (byte) item.getR();
                result[resultIndex++] = (byte) item.getG();
                result[resultIndex++] = (byte) item.getB();
                result[resultIndex++] = (byte) item.getCt();
                result[resultIndex++] = (byte) item.getCb();
            }

        }
        DeviceUtils.init();
        if (mqttPresenter == null) {
            mqttPresenter = initMqttClient(this);
        }
        // sentDetails is filled before this call, so it is ready when onAck fires.
        mqttPresenter.sendRgbLampBelt(device, 3, result);
    }



    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back,R.id.toolbar_left_view).setOnClickListener(new RGBSceneEditBackClickListener(this));
        mTopBar.setTitle(getResources().getString(R.string.led_strip_name));
    }


    @Override
    protected void onResume() {
        super.onResume();
        initPresenter();

    }

    /**
     * Scales the chosen circle to 1.2 and the previous one back to 1 over 50 ms; only one circle
     * stays enlarged.
     */
    private void selectCircle(ColorCircle circle) {
        if (previousCircle != null) {
            previousCircle.animate()
                    .setDuration(50)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setInterpolator(new DecelerateInterpolator());
        }
        circle.animate()
                .setDuration(50)
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setInterpolator(new DecelerateInterpolator());
        previousCircle = circle;
    }

    /**
     * Runs only when more than one child exists. It removes every child, including the add button,
     * clears all entries, and adds one stored circle with the current editor colour at index 0.
     */
    final synchronized void resetColorCircles() {
        if (groupLayout.getChildCount() > 1) {
            groupLayout.removeAllViews();
            sceneDetails.clear();
            selectedIndex = 0;
            if (colorMode) {
                hue = (float) (colorTemp * 3.6);
            } else if (colorTemp <= 50) {
                hue = 28.8f;//hue 28.8 ~ 219.6
                saturation = ((float) (0.64 - colorTemp / 50.0f * 0.62));
            } else {
                hue = 219.6f;
                saturation = ((float) ((colorTemp - 50) / 50.0f * 0.18 + 0.02));
            }
            addColorCircle(Color.HSVToColor(new float[]{hue, saturation, value}), true);
        }
    }

    /**
     * The button is built once. It is appended only when the layout is empty or its last child is
     * something else, so a second call adds nothing when it is already last.
     */
    final void addAddButton() {
        synchronized (this) {
            if (addButton == null) {
                addButton = new ImageView(RGBSceneEditActivity.this);
                addButton.setImageResource(R.drawable.black_add);
                addButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(itemSize, itemSize);
                buttonParam.gravity = Gravity.CENTER_VERTICAL;
                buttonParam.setMargins(0, (int) getResources().getDimension(R.dimen.x2), (int) getResources().getDimension(R.dimen.x5), (int) getResources().getDimension(R.dimen.x2));
                addButton.setLayoutParams(buttonParam);
                addButton.setOnClickListener(new RGBSceneEditAddColorClickListener(this));
            }
            int childCount = groupLayout.getChildCount();
            if (childCount <= 0) {
                groupLayout.addView(addButton);
                return;
            } else if (groupLayout.getChildAt(childCount - 1) != addButton) {
                groupLayout.addView(addButton);
            }
        }
    }

    final void addColor() {
        DeviceUtils.init();
        addColorCircle(Color.HSVToColor(new float[]{hue, saturation, value }), true);
    }


    private synchronized void addColorCircle(final int color, boolean addToBean) {
        int childCount = groupLayout.getChildCount();
        // Seven children means six circles plus the add button, which is the payload's six-entry
        // limit.
        if (childCount >= 7) {
            showSnackbar(getResources().getString(R.string.no_more_than) + " 6", 1);
            return;
        }
        final int insert_tag;
        // insert_tag - 1 is the insert index. An empty layout gives index 0. Otherwise the circle
        // goes just before the last child: with [c0, add] the new circle gets index 1 and the
        // button moves to 2.
        if (childCount <= 0) {
            insert_tag = 1;

        } else {
            insert_tag = childCount;
            // Before this insert there was already a circle and the add button, so two circles
            // will exist, and removal becomes possible.
            if (childCount >= 2) {
                removeTv.setVisibility(View.VISIBLE);
            }
        }
        final ColorCircle circle = new ColorCircle(RGBSceneEditActivity.this);
        circle.setRectSelect(false);
        new StringBuilder("insert_tag:").append(insert_tag - 1);
        DeviceUtils.init();
        circle.setTag(insert_tag - 1);
        circle.setDrawCircleStroke(true);
        circle.setInnerColor(color);
        circle.setRadius(itemSize / 2 - DisplayUtil.dipToPx(RGBSceneEditActivity.this, 5));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(itemSize, itemSize);
        param.gravity = Gravity.CENTER_VERTICAL;
        // Only the first slot gets a left margin.
        param.setMargins(insert_tag <= 1 ? (int) getResources().getDimension(R.dimen.x3) : 0, (int) getResources().getDimension(R.dimen.x2), (int) getResources().getDimension(R.dimen.x5), (int) getResources().getDimension(R.dimen.x2));
        circle.setLayoutParams(param);
        circle.invalidate();
        circle.setOnClickListener((v)-> {
                // The tag is read on each click, because it is the key of this circle's entry in
                // sceneDetails.
                selectedIndex = (Integer) circle.getTag();
                selectCircle(circle);

                RGBSceneDetailBean item = sceneDetails.get(selectedIndex);
                int r = toUnsigned(item.getR());
                int g = toUnsigned(item.getG());
                int b = toUnsigned(item.getB());
                float[] hsv = new float[3];
                Color.RGBToHSV(r,g,b,hsv);

                float h_back = hsv[0];
                float s_back = hsv[1];
                float v_back = hsv[2];

                int cb = toUnsigned(item.getCb());
                int cw = toUnsigned(item.getCt());
                // Cb and Ct bytes are scaled back to percent, as when loading; both 0 means an RGB
                // entry.
                cb =  Math.round(((float)cb)/2.55f);
                cw =  Math.round(((float)cw)/2.55f);
                boolean flag = (cb == 0 && cw == 0);
                new StringBuilder("get_ui:").append(circle).append(",h:").append(h_back).append(",s:").append(s_back)
                        .append(",v:").append(v);
                DeviceUtils.init();

                // Clamps the HSV result to the ranges that the sliders and HSVToColor expect.
                if (h_back < 0) {
                    h_back = 0;
                } else if (h_back > 360) {
                    h_back = 360;
                }
                if (s_back < 0) {
                    s_back = 0;
                } else if (s_back > 1) {
                    s_back = 1;
                }
                if (v_back < 0) {
                    v_back = 0;
                } else if (v_back > 1) {
                    v_back = 1;
                }
                hue = h_back;
                saturation = s_back;
                value = v_back;

                // RGB entry: the colour bar shows hue / 3.6 and the two sliders show value and
                // saturation. White entry: the bar and colorTemp take Ct, and the brightness
                // slider takes Cb.
                if (flag) {
                    colorMode = true;
                    whiteItem.setRectSelect(false);
                    colorItem.setRectSelect(true);
                    colorSeekBar.setValue(hue / 3.6f, false);
                    colorTemp = Math.round(hue / 3.6f);
                    colorSeekBar.useColorMode();
                    int common_value = (int) (value * 100);
                    int common_color = (int) (saturation * 100);

                    tvSeek.setText(common_value + "%");
                    mSeekBar1.setProgress(common_value);
                    seek2Layout.setVisibility(View.VISIBLE);
                    tvSeek2.setText(common_color + "%");
                    mSeekBar2.setProgress(common_color);
                    brightness = common_value;
                    whiteSaturation = common_color;
                } else {
                    colorMode = false;

                    whiteItem.setRectSelect(true);
                    colorItem.setRectSelect(false);

                    colorSeekBar.setValue(cw, false);
                    colorTemp = cw;
                    whiteSaturation = cw;
                    colorSeekBar.useWhiteMode();
                    tvSeek.setText(cb + "%");
                    mSeekBar1.setProgress(cb);
                    seek2Layout.setVisibility(View.GONE);
                    brightness = cb;

                    if (whiteSaturation <= 50) {
                        hue = 28.8f;//hue 28.8 ~ 219.6
                        saturation = ((float) (0.64 - whiteSaturation / 50.0f * 0.62));
                    } else {
                        hue = 219.6f;
                        saturation = ((float) ((whiteSaturation - 50) / 50.0f * 0.18 + 0.02));
                    }
                    // Unlike the brightness slider, this sets no 0.35 floor.
                    value = cb / 100.0f;
                }
        });
        // Selection moves to the new circle, so the sliders next edit it.
        groupLayout.addView(circle, insert_tag - 1);
        selectedIndex = insert_tag - 1;
        selectCircle(circle);
        // False when the entry already exists, as during loading; true for new colours, which copy
        // the editor state.
        if (addToBean) {
            int color_back = Color.HSVToColor(new float[]{hue, saturation, value});
            new StringBuilder("add_img_h:").append(hue).append(",s:").append(saturation).append(",v:").append(value);
            DeviceUtils.init();
            // A new entry copies the current editor state. In RGB mode it keeps the color and
            // zeroes Ct and Cb. Otherwise it keeps only Cb = brightness * 2.55 and Ct =
            // colorTemp * 2.55, so 100 becomes 255.
            RGBSceneDetailBean item = colorMode ? new RGBSceneDetailBean((color_back >> 16) & 0xFF, (color_back >> 8) & 0xFF, color_back & 0xFF, 0,0) : new RGBSceneDetailBean(0,0,0, Math.round((float)brightness * 2.55f), Math.round((float)colorTemp * 2.55f));
            sceneDetails.put(selectedIndex, item);
        }
    }

    /**
     * Removes the last circle, the one just before the add button. It needs at least two circles,
     * and afterwards the sliders show the selected entry.
     */
    private synchronized void removeColorCircle() {
        int childCount = groupLayout.getChildCount();
        if (childCount > 2) {
            // childCount - 2 is the last circle, because the add button is the last child. Its
            // view index equals its entry key.
            ColorCircle circle = (ColorCircle) groupLayout.getChildAt(childCount - 2);
            circle.setOnClickListener(null);
            circle.setTag(-1);
            groupLayout.removeViewAt(childCount - 2);
            sceneDetails.remove(childCount - 2);
            // Keys stay 0..size-1 after removing the highest one, so size - 1 is the new last key.
            // The editor state is reloaded from that entry or from the selected one.
            RGBSceneDetailBean item = sceneDetails.get(Math.min(selectedIndex, sceneDetails.size() - 1));
            int cb = toUnsigned(item.getCb());
            int cw = toUnsigned(item.getCt());
            cb =  Math.round(((float)cb)/2.55f);
            cw =  Math.round(((float)cw)/2.55f);
            int r = toUnsigned(item.getR());
            int g = toUnsigned(item.getG());
            int b = toUnsigned(item.getB());

            float[] hsv = new float[3];
            Color.RGBToHSV(r,g,b,hsv);

            colorMode = (cb == 0 && cw == 0);
            hue = hsv[0];
            saturation = hsv[1];
            value = hsv[2];
            if (colorMode) {
                whiteItem.setRectSelect(false);
                colorItem.setRectSelect(true);
                colorSeekBar.setValue(hue / 3.6f, false);
                colorTemp = Math.round(hue / 3.6f);
                colorSeekBar.useColorMode();
                int common_value = (int) (value * 100);
                int common_color = (int) (saturation * 100);

                tvSeek.setText(common_value + "%");
                mSeekBar1.setProgress(common_value);
                seek2Layout.setVisibility(View.VISIBLE);
                tvSeek2.setText(common_color + "%");
                mSeekBar2.setProgress(common_color);
                brightness = common_value;
                whiteSaturation = common_color;
            } else {
                whiteItem.setRectSelect(true);
                colorItem.setRectSelect(false);
                colorSeekBar.setValue(cw, false);
                colorTemp = cw;
                whiteSaturation = cw;
                colorSeekBar.useWhiteMode();
                tvSeek.setText(cb + "%");
                mSeekBar1.setProgress(cb);
                seek2Layout.setVisibility(View.GONE);
                brightness = cb;
                if (whiteSaturation <= 50) {
                    hue = 28.8f;//hue 28.8 ~ 219.6
                    saturation = ((float) (0.64 - whiteSaturation / 50.0f * 0.62));
                } else {
                    hue = 219.6f;
                    saturation = ((float) ((whiteSaturation - 50) / 50.0f * 0.18 + 0.02));
                }
                value = cb / 100.0f;
            }
            // If the removed circle was selected, selection moves to the new last one.
            // previousCircle is cleared first so the removed view is not animated.
            if (selectedIndex == (childCount - 2)) {
                selectedIndex--;
                circle = (ColorCircle) groupLayout.getChildAt(selectedIndex);
                previousCircle = null;
                selectCircle(circle);

            }
            // Three children before removal leaves one circle and the add button, so the remove
            // link is hidden.
            if (childCount == 3) {
                removeTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Maps a signed byte value back to 0..255: -1 becomes 255 and -128 becomes 128; values 0..255
     * are returned unchanged.
     */
    private static int toUnsigned(int i) {
        if (i < 0) {
            return i + 256;
        }
        return i;
    }

    /**
     * Repaints the selected circle with color, but stores the colour rebuilt from the hue,
     * saturation and value fields. The colorMode parameter shadows the field, and each caller
     * passes the field's value.
     */
    final synchronized void updateSceneBean(int color, boolean colorMode, int cw, int cb) {
        new StringBuilder("update_click:").append(selectedIndex);
        DeviceUtils.init();
        ColorCircle cir = (ColorCircle) groupLayout.getChildAt(selectedIndex);
        cir.setInnerColor(color);
        cir.invalidate();
        int new_color = Color.HSVToColor(new float[]{hue, saturation, value});
        int red = new_color >> 16 & 0xFF;
        int green = new_color >> 8 & 0xFF;
        int blue = new_color & 0xFF;
        RGBSceneDetailBean item = sceneDetails.get(selectedIndex);
        if (colorMode) {
            item.setR(red);
            item.setG(green);
            item.setB(blue);
            item.setCb(0);
            item.setCt(0);
        } else {
            item.setR(0);
            item.setG(0);
            item.setB(0);
            // Percent to byte: 100 becomes 255 and 50 becomes 128 (127.5 rounded).
            item.setCb(Math.round((float) cb * 2.55f));
            item.setCt(Math.round((float) cw * 2.55f));
        }
    }

    @Override
    public final void onTimeout(String deviceId) {
        // No answer: a new submit may go out.
        if (this.deviceId.equals(deviceId)) {
            busy = false;
        }
    }

    @Override
    public final void onAck(Object object) {
        DeviceUtils.init();
        // Only a String equal to this device's id counts as the answer to this screen's send.
        if (object == null) {
            return;
        }
        if (object instanceof String) {
            if (!((String) object).equals(deviceId)) {

                return;
            }

            hideLoading(1);
            showSnackbar(getResources().getString(R.string.operationsuccessful), 0);
            // The result uses the same keys that onCreate reads, so the caller can pass the saved
            // scene back in unchanged.
            Intent resultData = new Intent();
            resultData.putExtra("speed", speed);
            resultData.putExtra("style", style);
            resultData.putExtra("scene_num", sceneNum);
            resultData.putExtra("data", sentDetails);
            setResult(RESULT_OK, resultData);
            finish();

        }

    }

    @Override
    public final void onTopicResult(String deviceId, Object topicTag) {

    }

    @Override
    public final void onFailure(Object object) {
        if (object == null) {
            return;
        }
        // A failure for this device releases busy so the user can submit again.
        if (object instanceof String) {
            if (!((String) object).equals(deviceId)) {
                return;
            }
            showSnackbar("Failed", 1);
            hideLoading(1);
            if (busy) {
                busy = false;
            }

        }
    }
}
