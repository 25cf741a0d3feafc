/*
 * Previews a light color by combining a color-wheel picker with three seek bars for saturation,
 * brightness and hue. All listeners share the fields color, hue, saturation and brightness and
 * push the HSV result into the preview circle. A click on the picker sets color, and each seek bar
 * starts from the HSV of color and replaces only its own component. Moving the picker changes only
 * the hue.
 */
package com.oblator.module.common;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatSeekBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.views.colorpicker.BlurMaskCircularView;
import com.oblator.utils.views.colorpicker.ColorPicker;

public class ColorLightActivity extends BaseActivity {
    BlurMaskCircularView blurView;
    private ColorPicker colorPicker;
    private AppCompatSeekBar saturationSeekBar, brightnessSeekBar, hueSeekBar;
    TextView saturationText, brightnessText, hueText;
    /**
     * Base color for the seek bars: the preview's color at startup, then the last color clicked on
     * the picker.
     */
    int color;
    /**
     * Working HSV components in the units Color.colorToHSV and HSVToColor use: hue in degrees
     * 0–360, saturation and brightness in 0–1.
     */
    float hue;
    float saturation;
    float brightness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_light);
        initViews();


    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    private void initViews() {
        blurView = (BlurMaskCircularView) findViewById(R.id.mask_view);//取色器中间小圆
        blurView.setBlur(BlurMaskFilter.Blur.SOLID);//设置小圆预览模式
        colorPicker = (ColorPicker) findViewById(R.id.color_picker);//获取取色器
        saturationSeekBar = (AppCompatSeekBar) findViewById(R.id.seek1);
        brightnessSeekBar = (AppCompatSeekBar) findViewById(R.id.seek2);
        hueSeekBar = (AppCompatSeekBar) findViewById(R.id.seek3);
        saturationText = (TextView) findViewById(R.id.tv_seek1);
        brightnessText = (TextView) findViewById(R.id.tv_seek2);
        hueText = (TextView) findViewById(R.id.tv_seek3);

        //Click事件获取取色器颜色
        colorPicker.setOnColorSelectedListener(new ColorPicker.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                color = selectedColor;
                float[] hsv = new float[3];
                Color.colorToHSV(selectedColor, hsv);

                // A component is copied from the clicked color only while it is still exactly 0. A
                // value already set by a slider or an earlier click is kept, so after brightness
                // is set to 0.5 a click leaves it at 0.5.
                if (hue == 0) {
                    hue = hsv[0];
                }
                if (saturation == 0) {
                    saturation = hsv[1];
                }
                if (brightness == 0) {
                    brightness = hsv[2];
                }
            }
        });
        //取色器颜色改变事件
        colorPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                float[] hsv = new float[3];
                Color.colorToHSV(newColor, hsv);
                // Only the hue tracks the picker as it moves, and saturation and brightness stay
                // as last set.
                hue = hsv[0];
                blurView.setColor(Color.HSVToColor(new float[]{hue, saturation, brightness}));
            }
        });
        //第一个SeekBar，对应饱和度
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                saturationText.setText(progress + "%");
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                hue = hsv[0];
                // Progress is scaled by the bar's max into 0–1, so with a max of 100, progress 40
                // gives 0.4. Hue and brightness are read afresh from color, not from the other
                // sliders.
                saturation = (float) progress / seekBar.getMax();
                brightness = hsv[2];
                blurView.setColor(Color.HSVToColor(new float[]{hue, saturation, brightness}));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //第二个SeekBar，对应亮度
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessText.setText(progress + "%");
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                hue = hsv[0];
                saturation = hsv[1];
                brightness = (float) progress / seekBar.getMax();
                // Brightness is held at 0.35 or more, so progress 10 of 100 still previews at
                // 0.35.
                if (brightness < 0.35) {
                    brightness = 0.35f;
                }
                blurView.setColor(Color.HSVToColor(new float[]{hue, saturation, brightness}));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //第三个SeekBar，对应色相
        hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hueText.setText(progress + "%");
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                // Multiplying by 3.6 maps progress 0–100 onto 0–360 degrees, so progress 50 gives
                // hue 180.
                hue = (float) (progress * 3.6);
                saturation = hsv[1];
                brightness = hsv[2];
                blurView.setColor(Color.HSVToColor(new float[]{hue, saturation, brightness}));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        color = blurView.getColor();//获取小圆当前颜色
        colorPicker.setColor(color);//设置colorPicker颜色

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);

    }
}
