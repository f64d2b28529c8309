/*
 * Tests the duration picker's timing and PresetViews.createPreset directly, without a screen. The
 * picker is built on a bare FrameLayout anchor: clicks on the anchor advance the choice, and its
 * visibility shows whether the picker is up. Chosen minutes reach the picked list through the
 * listener. Time is advanced with ShadowLooper so the 2 s apply delay can be checked from both
 * sides.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;

import com.cytavex.android.smarthome.Application;
import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The preset strip's timing rules: the duration picker cycles 1/5/15/30 minutes and applies 2 s
 * after the last tap; a preset built for a duration carries it.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetTimingTest {
    /**
     * Records each duration the listener receives, in order; an empty list means the picker hid
     * without applying.
     */
    private final List<Integer> picked = new ArrayList<>();
    private final FrameLayout anchor = new FrameLayout(Application.getAppContext());

    private DurationPicker picker(int current) {
        return new DurationPicker(Application.getAppContext(), anchor, current, new DurationSelectListener() {
            @Override
            public void onDurationSelected(int minutes) {
                picked.add(minutes);
            }
        });
    }

    @Test
    public void tapsCycleAndApplyTwoSecondsAfterTheLast() {
        DurationPicker picker = picker(15);
        picker.show();
        anchor.performClick();
        anchor.performClick();
        // Both taps happen at time zero. 1900 ms is just short of the 2 s delay, so nothing is
        // applied yet, and the further 200 ms crosses it.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(0, picked.size());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // 15 -> 30 -> 1 (wraps round)
        assertEquals(1, picked.size());
        assertEquals(1, picked.get(0).intValue());
        // The anchor is hidden once the picker applies.
        assertEquals(View.GONE, anchor.getVisibility());
    }

    @Test
    public void noTapHidesWithoutApplying() {
        picker(5).show();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(0, picked.size());
        assertEquals(View.GONE, anchor.getVisibility());
    }

    @Test
    public void durationOutsideTheListAppliesOneMinute() {
        // 10 is not one of 1/5/15/30, so the picker falls back to 1 and applies it even without a
        // tap, unlike a listed value such as 5, which hides without applying.
        picker(10).show();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(1, picked.get(0).intValue());
    }

    @Test
    public void presetOfATypeCarriesDurationColourAndBrightness() {
        // As the assertions show, 0xff00 is written as eight hex digits, 0000ff00, while 15
        // becomes duration_min, 40 brightness and "30" warmth.
        Preset preset = PresetViews.createPreset(PresetType.INCREASE_LEVEL_OF_COLOR, null, "", 0xff00, 40, 15, "30", false);
        assertEquals(PresetType.INCREASE_LEVEL_OF_COLOR, preset.getType());
        assertEquals("15", preset.getPresetParams().get("duration_min"));
        assertEquals("0000ff00", preset.getPresetParams().get("color_rgb"));
        assertEquals("40", preset.getPresetParams().get("brightness"));
        assertEquals("30", preset.getPresetParams().get("warmth"));
    }

    @Test
    public void newDurationReplacesOnlyTheActivePresetsDuration() {
        Preset active = new Preset(-1L, PresetType.SET_COLOR_AFTER_TIME);
        Map<String, String> params = new HashMap<>();
        params.put("duration_min", "5");
        params.put("color_rgb", "ffff0000");
        active.setPresetParams(params);
        // With no type given, the active preset's type and params are carried over and only
        // duration_min becomes 30; the active preset's own map must still hold "5".
        Preset preset = PresetViews.createPreset(null, active, "", 0, 0, 30, null, false);
        assertEquals(PresetType.SET_COLOR_AFTER_TIME, preset.getType());
        assertEquals("30", preset.getPresetParams().get("duration_min"));
        assertEquals("ffff0000", preset.getPresetParams().get("color_rgb"));
        assertEquals("5", active.getPresetParams().get("duration_min"));
    }

    @Test
    public void noTypeAndNoActivePresetGivesAnImmediateColourWithoutDuration() {
        // With no type and no active preset the result is IMMEDIATE_COLOR, which carries no
        // duration even though 5 is passed; the true flag sets raw_color.
        Preset preset = PresetViews.createPreset(null, null, "Mine", 0xffff8800, 80, 5, null, true);
        assertEquals(PresetType.IMMEDIATE_COLOR, preset.getType());
        assertNull(preset.getPresetParams().get("duration_min"));
        assertEquals("true", preset.getPresetParams().get("raw_color"));
    }
}
