/*
 * Shows a light's colour as a hue wheel with brightness and saturation sliders, and sends user
 * changes to the host RGBDeviceActivity. The current hue, saturation and brightness live in
 * fields. They are filled from the newInstance arguments and later by updateColor, which clamps
 * them, moves the sliders, recolours the picker and mask preview, and shows or hides the controls
 * by the host's isLocked flag. onLazyLoad wires the listeners: drags send throttled colours and a
 * release sends one unthrottled colour. togglePower starts a power change on the host, applyPower
 * finishes it, and powerPending blocks a second tap in between.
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

public class RGBColorFragment extends RxBaseFragment {

    private final String tag = "RGBControlPPP";

    /**
     * The current colour in the form Color.HSVToColor takes: hue in degrees, with saturation and
     * brightness kept in 0..1 by the clamps in onArgumentsReceived and updateColor and by the
     * slider maths.
     */
    private float hue;
    private float saturation;
    private float brightness;

    /**
     * powerOn is the state asked for by the last togglePower. powerPending stays true from that
     * call until applyPower runs, and while it is set further toggles are ignored.
     */
    private boolean powerOn = false;
    private boolean powerPending = false;
    @BindView(R.id.color_picker)
    ColorPicker mColorPicker;
    @BindView(R.id.mask_view)
    BlurMaskCircularView mMaskFilterView;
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

    private boolean suppressUpdates = false;

    /**
     * Last progress reported by either slider; both listeners overwrite it, programmatic moves
     * included.
     */
    int progress = 0;

    /**
     * Packs the three values under the keys h, s and v, which onArgumentsReceived reads back; they
     * are stored as given and clamped only on receipt.
     */
    public static RGBColorFragment newInstance(float h, float s, float v) {
        RGBColorFragment fragment = new RGBColorFragment();
        Bundle bundle = new Bundle();
        bundle.putFloat("h", h);
        bundle.putFloat("s", s);
        bundle.putFloat("v", v);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onArgumentsReceived(Bundle args) {
        // With no arguments the fields keep their defaults of 0, so the preview colour is black.
        if (args == null)
            return;
        hue = args.getFloat("h");
        saturation = args.getFloat("s");
        brightness = args.getFloat("v");
        // Saturation and brightness are clamped to 0..1, so s 1.4 becomes 1 and v -0.2 becomes 0;
        // hue is stored unchanged.
        if (saturation > 1) {
            saturation = 1;
        } else if (saturation < 0) {
            saturation = 0;
        }
        if (brightness > 1) {
            brightness = 1;
        } else if (brightness < 0) {
            brightness = 0;
        }
    }

    /**
     * 更新页面（同步方法）
     *
     * @param keepCurrent 为 true 时忽略传入的 h、s、v，沿用当前值
     */
    public synchronized void updateColor(float h, float s, float v, boolean keepCurrent) {
        // Returns before storing anything when the host is gone, so values passed then are lost
        // rather than queued.
        if (suppressUpdates || hostActivity == null)
            return;
        new StringBuilder().append("h:").append(h).append(",s:").append(s).append(",v:").append(v);
        DeviceUtils.init();
        if (!keepCurrent) {
            this.hue = h;
            this.saturation = s;
            this.brightness = v;
            if (this.brightness > 1) {
                this.brightness = 1;
            } else if (this.brightness < 0) {
                this.brightness = 0;
            }
            if (this.saturation > 1) {
                this.saturation = 1;
            } else if (this.saturation < 0) {
                this.saturation = 0;
            }
        }
        // When the views are not bound yet, or were cleared by unbind, the new values are still
        // kept. A later call with keepCurrent true, such as the one from the layout listener in
        // onLazyLoad, draws them.
        if (mMaskFilterView == null)
            return;
        DeviceUtils.init();
        // Slider positions are the 0..1 values times 100, truncated, so s 0.567 gives 56.
        // mSeekBar1 shows brightness and mSeekBar2 shows saturation.
        int i = (int) (this.saturation * 100);
        int i1 = (int) (this.brightness * 100);
        mSeekBar1.setProgress(i1);
        mSeekBar2.setProgress(i);
        tvSeekBar1.setText(i1 + "%");
        tvSeekBar2.setText(i + "%");
        mColorPicker.setColor(Color.HSVToColor(new float[]{this.hue, this.saturation, this.brightness}));
        // The host's isLocked flag works as the light's on state: togglePower inverts it to choose
        // the next state and applyPower writes it back. A host that is not an RGBDeviceActivity
        // counts as off and hides the controls.
        boolean locked = hostActivity instanceof RGBDeviceActivity ? ((RGBDeviceActivity) hostActivity).isLocked() : false;
        if (locked) {
            seekLayout.setVisibility(View.VISIBLE);
            mColorPicker.setVisibility(View.VISIBLE);
            mMaskFilterView.setVisibility(View.VISIBLE);
            lightImg.setImageResource(R.drawable.ic_withe_light_on);
        } else {
            seekLayout.setVisibility(View.INVISIBLE);
            mColorPicker.setVisibility(View.INVISIBLE);
            mMaskFilterView.setVisibility(View.INVISIBLE);
            lightImg.setImageResource(R.drawable.ic_withe_light_off);
        }
        mMaskFilterView.setColor(Color.HSVToColor(new float[]{this.hue, this.saturation, this.brightness}));
    }

    /**
     * Finishes a togglePower round by storing powerOn as the host's locked flag and showing or
     * hiding the controls to match. Returns at once unless a toggle is pending, so a call with no
     * togglePower before it changes nothing.
     */
    public final void applyPower(boolean success) {
        if (!powerPending)
            return;
        if (hostActivity != null) {
            ((RGBDeviceActivity) hostActivity).setLocked(powerOn);
        }
        if (powerOn) {
            mMaskFilterView.setVisibility(View.VISIBLE);
            mMaskFilterView.scheduleFirstInvalidate();
            lightImg.setImageResource(R.drawable.ic_withe_light_on);
            mColorPicker.setVisibility(View.VISIBLE);
            seekLayout.setVisibility(View.VISIBLE);
        } else {
            seekLayout.setVisibility(View.INVISIBLE);
            mMaskFilterView.setVisibility(View.INVISIBLE);
            mColorPicker.setVisibility(View.INVISIBLE);
            lightImg.setImageResource(R.drawable.ic_withe_light_off);
        }
        powerPending = false;

    }

    @Override
    public int getLayoutId() {
        return R.layout.rgb_control_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        onLazyLoad();
    }

    @Override
    public void onLazyLoad() {
        // Runs only while isDataLoaded is set and clears it first, so the listeners are attached
        // once even if this method is called again.
        if (!isDataLoaded)
            return;
        isDataLoaded = false;

        mMaskFilterView.setRadiusSilently((int) getResources().getDimension(R.dimen.x70), false);
        // On the first layout pass this redraws the stored colour. The rounded arguments are
        // ignored because keepCurrent is true, and the listener removes itself so later layouts
        // don't reset the views.
        mMaskFilterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateColor(Math.round(hue), Math.round(saturation), Math.round(brightness), true);
                mMaskFilterView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        lightImg.setOnClickListener(new RGBColorPowerClickListener(this));

        // Selecting a colour only records its hue; saturation and brightness keep their slider
        // values and nothing is sent.
        mColorPicker.setOnColorSelectedListener(color -> {
            float[] fs = new float[3];
            Color.colorToHSV(color, fs);
            hue = fs[0];
        });
        // While the wheel is dragged, only the hue is taken from the picked colour and the preview
        // is redrawn with the slider saturation and brightness. The colour passed to the host is
        // the picked colour itself.
        mColorPicker.setOnColorChangedListener(color -> {
            if (hostActivity == null)
                return;

            //持续拖动
            DeviceUtils.init();
            float[] fs = new float[3];
            Color.colorToHSV(color, fs);
            hue = fs[0];
            DeviceUtils.init();
            mMaskFilterView.setColor(Color.HSVToColor(new float[]{hue, saturation, brightness}));
            ((RGBDeviceActivity) hostActivity).sendRgbColorThrottled(color);

        });
        // Saturation slider. Progress is saved in the shared progress field.
        // Programmatic changes (fromUser false, as from updateColor) only
        // record it and send nothing.
        mSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                new StringBuilder().append("pro:").append(progress).append(",b:").append(fromUser);
                DeviceUtils.init();
                RGBColorFragment.this.progress = progress;
                if (hostActivity == null)
                    return;
                if (!fromUser) {
                    return;
                }
                tvSeekBar2.setText(progress + "%");
                RGBColorFragment.this.saturation = ((float) progress) / seekBar.getMax();

                DeviceUtils.init();
                mMaskFilterView.setColor(Color.HSVToColor(new float[]{hue, saturation, brightness}));

                ((RGBDeviceActivity) hostActivity).sendRgbColorThrottled(Color.HSVToColor(new float[]{hue, saturation, brightness}));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // On release the slider's current progress is sent unthrottled, so the device ends on
            // the final value.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (hostActivity == null)
                    return;
                RGBColorFragment.this.saturation = ((float) seekBar.getProgress()) / seekBar.getMax();
                DeviceUtils.init();
                mMaskFilterView.setColor(Color.HSVToColor(new float[]{hue, saturation, brightness}));
                ((RGBDeviceActivity) hostActivity).sendRgbColor(Color.HSVToColor(new float[]{hue, saturation, brightness}));
            }
        });
        mSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                new StringBuilder().append("pro:").append(progress).append(",b:").append(fromUser);
                DeviceUtils.init();
                RGBColorFragment.this.progress = progress;
                if (hostActivity == null)
                    return;
                if (!fromUser) {
                    return;
                }
                tvSeekBar1.setText(progress + "%");
                RGBColorFragment.this.brightness = ((float) progress) / seekBar.getMax();
                // Brightness never drops below 0.35: progress 20 of a max of 100 gives 0.2, which
                // is raised to 0.35 while the slider and label still show 20%.
                if (RGBColorFragment.this.brightness < 0.35) {
                    RGBColorFragment.this.brightness = (float) 0.35;
                }
                DeviceUtils.init();
                mMaskFilterView.setColor(Color.HSVToColor(new float[]{hue, saturation, brightness}));

                ((RGBDeviceActivity) hostActivity).sendRgbColorThrottled(Color.HSVToColor(new float[]{hue, saturation, brightness}));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release brightness is recomputed from the final position with the same 0.35
                // floor and sent unthrottled through sendRgbColor.
                RGBColorFragment.this.brightness = ((float) seekBar.getProgress()) / seekBar.getMax();
                if (RGBColorFragment.this.brightness < 0.35) {
                    RGBColorFragment.this.brightness = (float) 0.35;
                }
                DeviceUtils.init();
                mMaskFilterView.setColor(Color.HSVToColor(new float[]{hue, saturation, brightness}));
                ((RGBDeviceActivity) hostActivity).sendRgbColor(Color.HSVToColor(new float[]{hue, saturation, brightness}));
            }
        });
    }

    /**
     * Starts a power change by asking the host for the inverse of its locked flag. The request is
     * ignored while a toggle is pending or when there is no host.
     */
    void togglePower() {
        if (powerPending)
            return;
        if (hostActivity == null)
            return;
        powerOn = !((RGBDeviceActivity) hostActivity).isLocked();
        powerPending = true;
        ((RGBDeviceActivity) hostActivity).setPower(powerOn);


    }
}
