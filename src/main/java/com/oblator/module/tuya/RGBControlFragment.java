/*
 * Controls a light's brightness and colour temperature with two sliders, keeping both as 0..100
 * percentages and drawing an approximate preview colour in the mask view; the colour wheel is
 * hidden. Device values on a 0..255 scale arrive through newInstance and updateLevels, are turned
 * into percentages, and are mapped to a preview HSV colour. Slider drags send updateCtBrightness
 * to the host RGBDeviceActivity and releases send sendWhiteLevelAsync. Each user change and each
 * power tap calls holdUpdates, which makes updateLevels ignore calls for two seconds so the
 * sliders are not moved back while the user acts.
 */
package com.oblator.module.tuya;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.base.RxBaseFragment;
import com.oblator.module.common.RGBDeviceActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.colorpicker.BlurMaskCircularView;
import com.oblator.utils.views.colorpicker.ColorPicker;

public class RGBControlFragment extends RxBaseFragment {

    private final String tag = "RGBControlPPP";


    /**
     * Brightness and colour temperature as percentages 0..100, converted from the 0..255 device
     * scale. The hue, saturation and brightness fields below hold the preview colour derived from
     * them.
     */
    private int brightnessLevel;
    private int colorTemperature;

    private float hue;
    private float saturation;
    private float brightness;
    /**
     * powerOn is the requested state from togglePower, and powerPending blocks further taps until
     * applyPower runs.
     */
    private boolean powerOn = false;
    private boolean powerPending = false;
    @BindView(R.id.mask_view)
    BlurMaskCircularView mMaskFilterView;
    @BindView(R.id.color_picker)
    ColorPicker mColorPicker;
    @BindView(R.id.rgb_control_img)
    ImageView lightImg;
    @BindView(R.id.seek1)
    AppCompatSeekBar mSeekBar1;
    @BindView(R.id.seek2)
    AppCompatSeekBar mSeekBar2;
    @BindView(R.id.ll_seek_layout)
    LinearLayout seekLayout;
    @BindView(R.id.tv_seek1)
    TextView tvSeekBar1;
    @BindView(R.id.tv_seek2)
    TextView tvSeekBar2;

    /**
     * cb and ct are passed on the 0..255 scale and converted in onArgumentsReceived.
     */
    public static RGBControlFragment newInstance(int cb, int ct) {
        RGBControlFragment fragment = new RGBControlFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cb", cb);
        bundle.putInt("ct", ct);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onArgumentsReceived(Bundle args) {
        if (args == null)
            return;
        brightnessLevel = args.getInt("cb");
        colorTemperature = args.getInt("ct");
        // Dividing by 2.55 turns 0..255 into a percentage, so 128 becomes round(50.2) = 50 and 255
        // becomes 100. Both results are then clamped to 0..100.
        this.brightnessLevel = Math.round(brightnessLevel / 2.55f);
        this.colorTemperature = Math.round(colorTemperature / 2.55f);
        if (this.colorTemperature > 100) {
            this.colorTemperature = 100;
        } else if (this.colorTemperature < 0) {
            this.colorTemperature = 0;
        }
        if (brightnessLevel > 100) {
            brightnessLevel = 100;
        } else if (brightnessLevel < 0) {
            brightnessLevel = 0;
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.rgb_control_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        onLazyLoad();
    }

    /**
     * True while a user change is recent; updateLevels returns at once while it is set.
     */
    private boolean ignoreUpdates = false;

    private final Runnable resumeUpdates = new Runnable() {
        @Override
        public void run() {
            ignoreUpdates = false;
        }
    };

    /**
     * Starts or extends the hold. Any reset that is already pending is removed before a new one is
     * posted, so the flag clears 2000 ms after the last call rather than the first. The reset is
     * posted through the mask view.
     */
    private void holdUpdates() {
        ignoreUpdates = true;
        if (mMaskFilterView != null) {
            mMaskFilterView.removeCallbacks(resumeUpdates);
            mMaskFilterView.postDelayed(resumeUpdates, 2000);
        }
    }

    /**
     * Completes a togglePower() round. When success is false the host and views are left
     * untouched, but the pending flag is still cleared.
     */
    public final void applyPower(boolean success) {
        if (!powerPending)
            return;
        if (success) {
            if (hostActivity != null) {
                ((RGBDeviceActivity) hostActivity).setLocked(powerOn);
            }

            // The colour picker is left alone here because onLazyLoad hides it with GONE in this
            // fragment.
            if (powerOn) {
                mMaskFilterView.setVisibility(View.VISIBLE);
                mMaskFilterView.scheduleFirstInvalidate();
                lightImg.setImageResource(R.drawable.ic_withe_light_on);
                seekLayout.setVisibility(View.VISIBLE);
            } else {
                seekLayout.setVisibility(View.INVISIBLE);
                mMaskFilterView.setVisibility(View.INVISIBLE);
                lightImg.setImageResource(R.drawable.ic_withe_light_off);
            }

        }
        powerPending = false;
    }

    /**
     * cb is brightness and ct temperature, both on the 0..255 scale. With isForce the stored
     * percentages are reused instead.
     */
    public synchronized void updateLevels(int cb, int ct, boolean isForce) {
        // Calls within two seconds of a user change or power tap are dropped entirely, so a value
        // arriving mid-drag cannot move the sliders back.
        if (ignoreUpdates)
            return;

        if (!isForce) {
            this.brightnessLevel = Math.round(cb / 2.55f);
            this.colorTemperature = Math.round(ct / 2.55f);
            if (this.colorTemperature > 100) {
                this.colorTemperature = 100;
            } else if (this.colorTemperature < 0) {
                this.colorTemperature = 0;
            }
            if (this.brightnessLevel > 100) {
                this.brightnessLevel = 100;
            } else if (this.brightnessLevel < 0) {
                this.brightnessLevel = 0;
            }
        }
        // Maps temperature to the preview colour. Up to 50, hue is 28.8 and saturation falls from
        // 0.64 at 0 to 0.02 at 50. Above 50, hue is 219.6 and saturation rises from 0.0236 at 51
        // to 0.20 at 100. For example, ct 25 gives 0.64 - 0.31 = 0.33.
        if (colorTemperature <= 50) {
            this.hue = 28.8f;
            this.saturation = (float) (0.64 - (this.colorTemperature / 50f * 0.62));
        } else {
            this.hue = 219.6f;
            this.saturation = (float) ((this.colorTemperature - 50) / 50f * 0.18 + 0.02);
        }
        // The preview brightness has a floor of 0.20, so level 5 is drawn at 0.20 while the slider
        // and label show 5%.
        this.brightness = this.brightnessLevel / 100f;
        if (this.brightness < 0.20f) {
            this.brightness = 0.20f;
        }
        // Values are stored even before the views exist. The layout listener in onLazyLoad passes
        // isForce true and draws them later.
        if (mSeekBar1 == null)
            return;
        mSeekBar1.setProgress(this.brightnessLevel);
        mSeekBar2.setProgress(this.colorTemperature);
        tvSeekBar2.setText(this.colorTemperature + "%");
        tvSeekBar1.setText(this.brightnessLevel + "%");
        // The host's locked flag is read as the on state, as in togglePower; a host that is not an
        // RGBDeviceActivity counts as off.
        boolean locked = hostActivity instanceof RGBDeviceActivity ? ((RGBDeviceActivity) hostActivity).isLocked() : false;
        if (locked) {
            mMaskFilterView.setVisibility(View.VISIBLE);
            DeviceUtils.init();
            lightImg.setImageResource(R.drawable.ic_withe_light_on);
            seekLayout.setVisibility(View.VISIBLE);
        } else {
            seekLayout.setVisibility(View.INVISIBLE);
            mMaskFilterView.setVisibility(View.INVISIBLE);
            lightImg.setImageResource(R.drawable.ic_withe_light_off);
        }
        DeviceUtils.init();
        mMaskFilterView.setColor(Color.HSVToColor(new float[]{this.hue, this.saturation, this.brightness}));
    }

    @Override
    public void onLazyLoad() {
        if (!isDataLoaded)
            return;
        isDataLoaded = false;
        // The shared layout contains a colour wheel this fragment does not use, so GONE removes it
        // from the layout instead of only hiding it.
        mColorPicker.setVisibility(View.GONE);
        mMaskFilterView.setRadiusSilently((int) getResources().getDimension(R.dimen.x70), false);
        // On the first layout this redraws from the stored percentages by calling updateLevels
        // with isForce true, then removes itself.
        mMaskFilterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateLevels(RGBControlFragment.this.brightnessLevel, RGBControlFragment.this.colorTemperature, true);
                mMaskFilterView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        //点击事件
        lightImg.setOnClickListener(new RGBControlPowerClickListener(this));

        // Temperature slider, where progress is the temperature percentage. A user drag repaints
        // the preview, starts a hold and sends the current brightness with the new temperature;
        // programmatic moves return after recording progress.
        mSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                RGBControlFragment.this.progress = progress;
                if (hostActivity == null)
                    return;
                if (!fromUser) {
                    return;
                }
                tvSeekBar2.setText(progress + "%");
                if (progress <= 50) {
                    RGBControlFragment.this.hue = 28.8f;
                    RGBControlFragment.this.saturation = (float) (0.64 - (progress / 50f * 0.62));
                } else {
                    RGBControlFragment.this.hue = 219.6f;
                    RGBControlFragment.this.saturation = (float) ((progress - 50) / 50f * 0.18 + 0.02);
                }
                DeviceUtils.init();
                mMaskFilterView.setColor(Color.HSVToColor(new float[]{hue, saturation, brightness}));
                holdUpdates();
                // Stored here so that later brightness changes send this temperature with them.
                RGBControlFragment.this.colorTemperature = progress;
                ((RGBDeviceActivity) hostActivity).updateCtBrightness((int) (brightness * 100), progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (hostActivity == null)
                    return;
                // On release the final position is read again and sent through sendWhiteLevelAsync
                // instead of updateCtBrightness.
                RGBControlFragment.this.progress = seekBar.getProgress();

                if (progress <= 50) {
                    RGBControlFragment.this.hue = 28.8f;
                    RGBControlFragment.this.saturation = (float) (0.64 - (progress / 50f * 0.62));
                } else {
                    RGBControlFragment.this.hue = 219.6f;
                    RGBControlFragment.this.saturation = (float) ((progress - 50) / 50f * 0.18 + 0.02);
                }
                DeviceUtils.init();
                mMaskFilterView.setColor(Color.HSVToColor(new float[]{hue, saturation, brightness}));
                holdUpdates();
                RGBControlFragment.this.colorTemperature = RGBControlFragment.this.progress;
                ((RGBDeviceActivity) hostActivity).sendWhiteLevelAsync((int) (brightness * 100), progress);
            }
        });
        // Brightness slider: brightness is progress over max with a floor of 0.10, so 5 of 100
        // becomes 0.10 and brightnessLevel 10 while the slider still shows 5%.
        mSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                RGBControlFragment.this.progress = progress;
                if (hostActivity == null)
                    return;
                if (!fromUser) {
                    return;
                }
                tvSeekBar1.setText(progress + "%");
                RGBControlFragment.this.brightness = ((float) progress) / seekBar.getMax();
                if (RGBControlFragment.this.brightness < 0.10) {
                    RGBControlFragment.this.brightness = (float) 0.10;
                }
                // brightnessLevel follows the clamped value, so a later forced updateLevels
                // redraws at the floor rather than below it.
                RGBControlFragment.this.brightnessLevel = (int) (brightness * 100);
                DeviceUtils.init();
                mMaskFilterView.setColor(Color.HSVToColor(new float[]{hue, saturation, brightness}));
                holdUpdates();
                ((RGBDeviceActivity) hostActivity).updateCtBrightness((int) (brightness * 100), colorTemperature);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (hostActivity == null)
                    return;

                RGBControlFragment.this.brightness = ((float) seekBar.getProgress()) / seekBar.getMax();
                if (RGBControlFragment.this.brightness < 0.10) {
                    RGBControlFragment.this.brightness = (float) 0.10;
                }
                RGBControlFragment.this.brightnessLevel = (int) (brightness * 100);
                DeviceUtils.init();
                mMaskFilterView.setColor(Color.HSVToColor(new float[]{hue, saturation, brightness}));
                holdUpdates();
                ((RGBDeviceActivity) hostActivity).sendWhiteLevelAsync((int) (brightness * 100), colorTemperature);
            }
        });
    }

    /**
     * Last progress from either slider. The temperature release handler sets it from getProgress
     * and then reads it back.
     */
    private int progress = 0;

    /**
     * Works like the colour fragment's togglePower, but also starts a hold so updateLevels ignores
     * calls for two seconds after the tap.
     */
    void togglePower() {
        if (powerPending)
            return;
        if (hostActivity == null)
            return;
        boolean locked = ((RGBDeviceActivity) hostActivity).isLocked();
        powerOn = !locked;
        powerPending = true;
        holdUpdates();
        ((RGBDeviceActivity) hostActivity).setPower(powerOn);
    }
}
