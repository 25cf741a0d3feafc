package com.oblator.rgb;

import static com.oblator.testsupport.UserSteps.next;
import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.oblator.module.common.RGBDeviceActivity;
import com.oblator.module.tuya.RGBColorFragment;
import com.oblator.module.tuya.RGBControlFragment;
import com.oblator.module.tuya.RGBSceneEditActivity;
import com.oblator.module.tuya.RGBSceneFragment;
import com.oblator.swit.oblator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSeekBar;

import standin.StandIns;

/** The app's own RGB lamp (kind 108), opened from its tile on the Devices tab. */
@RunWith(RobolectricTestRunner.class)
public class RgbLampTest extends RgbSteps {

    @Test
    public void switchesTheLampOnAndSetsWhiteColourAndScene() throws Exception {
        RGBDeviceActivity screen = openLamp();
        View white = shown(screen, RGBControlFragment.class).getView();
        // The lamp starts off, and the brightness bars stay hidden until the power button is
        // tapped.
        assertFalse(white.findViewById(R.id.ll_seek_layout).isShown());
        tap(screen, white.findViewById(R.id.rgb_control_img));
        assertEquals(1, StandIns.deviceValue(LAMP));
        assertTrue(white.findViewById(R.id.ll_seek_layout).isShown());
        slide(screen, white.findViewById(R.id.seek1), 60);
        // The expected 153 equals 60 × 255 / 100, and the delta of 1 allows for rounding.
        assertEquals(153, lamp().getIntValue("cb"), 1);

        tap(screen, screen.findViewById(R.id.rgb_color_flag));
        View ring = shown(screen, RGBColorFragment.class).getView().findViewById(R.id.color_picker);
        // The touch lands on the horizontal line through the centre, to its right, at 0.4 of the
        // smaller side. That is inside half the side, and the point must give full red and no
        // green.
        touch(screen, ring, Math.min(ring.getWidth(), ring.getHeight()) * 0.4f, 0);
        assertEquals(1, lamp().getIntValue("page"));
        assertEquals(255, lamp().getIntValue("r"));
        assertEquals(0, lamp().getIntValue("g"));

        tap(screen, screen.findViewById(R.id.rgb_scene_flag));
        RecyclerView grid = shown(screen, RGBSceneFragment.class).getView().findViewById(R.id.rgb_scene_recycle);
        // Position 3 of the grid is expected to set scene 3.
        tap(screen, grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rgb_scene_item_img));
        assertEquals(2, lamp().getIntValue("page"));
        assertEquals(3, lamp().getIntValue("scene"));
    }

    @Test
    public void touchingTheBrightnessBarWithoutMovingItKeepsTheBrightness() throws Exception {
        RGBDeviceActivity screen = openLamp();
        View white = shown(screen, RGBControlFragment.class).getView();
        tap(screen, white.findViewById(R.id.rgb_control_img));
        slide(screen, white.findViewById(R.id.seek1), 60);
        // The second bar is moved in between, so the first bar's later bare touch follows a change
        // to another value.
        slide(screen, white.findViewById(R.id.seek2), 20);
        SeekBar bar = white.findViewById(R.id.seek1);
        SeekBar.OnSeekBarChangeListener l = ((ShadowSeekBar) shadowOf(bar)).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        // A start and a stop with no progress change between them must leave cb where the first
        // slide put it.
        l.onStopTrackingTouch(bar);
        settle(screen);
        assertEquals(153, lamp().getIntValue("cb"), 1);
    }

    @Test
    public void editsASceneColoursAndStyle() throws Exception {
        StandIns.state().device(LAMP).put("switchValue", 1);
        RGBDeviceActivity screen = openLamp();
        tap(screen, screen.findViewById(R.id.rgb_scene_flag));
        tap(screen, shown(screen, RGBSceneFragment.class).getView().findViewById(R.id.rgb_scene_edit));
        RGBSceneEditActivity editor = next(screen, RGBSceneEditActivity.class);
        tap(editor, editor.findViewById(R.id.rgb_scene_edit_color_style_layout));
        tapInDialog(editor, editor.getString(R.string.rgb_scene_speed_flash));
        ViewGroup colours = editor.findViewById(R.id.rgb_scene_parent_group);
        // Tapping the last child of the colour row must leave the row with three children.
        tap(editor, colours.getChildAt(colours.getChildCount() - 1));
        assertEquals(3, colours.getChildCount());
        tap(editor, editor.findViewById(R.id.rgb_scene_edit_submit));
        assertTrue(editor.isFinishing());
        // scene 0, style flash (1), speed 5, two colours
        waitFor("the edited scene on the lamp", () -> {
            JSONObject scenes = lamp().getJSONObject("scenes");
            // String.valueOf turns a missing entry into the text null, which never matches, so the
            // wait continues until scene 0 is stored with the expected prefix.
            return scenes != null && String.valueOf(scenes.getString("0")).startsWith("00010502");
        });
    }
}
