/*
 * Drives the colour preview screen and the colour wheel view under Robolectric. The first test
 * reads the preview's colour as HSV, moves the third bar to 50, and expects the label to read 50%
 * and the colour to take hue 180 with the same saturation and value. The second test only draws a
 * wheel of type 1 into a bitmap and passes if nothing throws.
 */
package com.oblator.devicecontrol;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View.MeasureSpec;
import android.widget.SeekBar;

import com.oblator.module.common.ColorLightActivity;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserSteps;
import com.oblator.utils.views.colorpicker.BlurMaskCircularView;
import com.oblator.utils.views.colorpicker.ColorCircle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Previewing a colour: the bars set saturation, brightness and hue of the circle. */
@RunWith(RobolectricTestRunner.class)
public class ColorLightTest {

    @Test
    public void theHueBarTurnsThePreview() throws Exception {
        // nothing in the app starts this screen: its intent, as the host would send it
        ColorLightActivity screen = UserSteps.openFocused(ColorLightActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ColorLightActivity.class));
        BlurMaskCircularView preview = screen.findViewById(R.id.mask_view);
        float[] before = new float[3];
        // Saturation and value are read here so that only the hue is compared after the bar moves.
        Color.colorToHSV(preview.getColor(), before);

        ((SeekBar) screen.findViewById(R.id.seek3)).setProgress(50);
        assertEquals("50%", UserSteps.text(screen, R.id.tv_seek3));
        // Progress 50 is expected to give hue 180, which is half of 360, with saturation and value
        // as they were.
        assertEquals(Color.HSVToColor(new float[]{180f, before[1], before[2]}), preview.getColor());
    }

    @Test
    public void aCircleMadeInCodeDrawsTheWhiteToneWheel() {
        // a wheel without its colours throws while drawing
        ColorCircle circle = new ColorCircle(RuntimeEnvironment.getApplication());
        circle.setType(1);
        // Measuring and laying out at 100 by 100 gives the view a size before drawing, because no
        // layout file sizes a view that is built in code.
        circle.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        circle.layout(0, 0, 100, 100);
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(drawn));
    }
}
