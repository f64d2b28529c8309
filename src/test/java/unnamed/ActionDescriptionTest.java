/*
 * Checks the text that RuleDescriber and ActionListItem build from an ActionWithParams, which
 * pairs an Action (type and trigger) with two string maps, one of action parameters and one of
 * trigger parameters. Each test builds its actions through the action and map helpers. It then
 * compares the result with captions read from string resources plus the formatted values, so the
 * expected text follows the resources rather than fixed wording.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Action;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;
import com.cytavex.android.smarthome.data.entity.PresetType;
import com.cytavex.android.smarthome.data.entity.TriggerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * How actions and their triggers read in the action lists and the action view.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionDescriptionTest {

    /**
     * The application context under Robolectric resolves the same string resources that the code
     * under test reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static ActionWithParams action(ActionType type, TriggerType trigger, Map<String, String> params,
                                           Map<String, String> triggerParams) {
        return new ActionWithParams(new Action(type, trigger), params, triggerParams);
    }

    /**
     * Takes alternating keys and values: map("level", "40") gives {level=40}. With no arguments it
     * gives an empty map, and an odd count throws ArrayIndexOutOfBoundsException when i + 1 runs
     * past the end.
     */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A level action reads as its type caption with the level in percent, then the device. */
    @Test
    public void levelActionShowsPercentAndDevice() {
        ActionWithParams level = action(ActionType.LEVEL, TriggerType.IMMEDIATE, map("level", "40"), map());
        // The boolean decides whether the device name is appended: true gives "… 40% Lamp", and
        // false drops "Lamp".
        assertEquals(context.getString(R.string.action_type_level) + " 40% Lamp",
                RuleDescriber.describeAction(level, context, true, "Lamp"));
        assertEquals(context.getString(R.string.action_type_level) + " 40%",
                RuleDescriber.describeAction(level, context, false, "Lamp"));
    }

    /** Raw colour channels are written as padded lowercase hex, white in decimal. */
    @Test
    public void rawColourShowsPaddedHexAndWhite() {
        ActionWithParams raw = action(ActionType.LIGHT_RAW_COLOR, TriggerType.IMMEDIATE,
                map("color_r", "255", "color_g", "8", "color_b", "0", "color_w", "128"), map());
        // Each channel becomes two hex digits: 255 gives ff, 8 gives 08 and 0 gives 00, making
        // #ff0800, while white 128 stays decimal after W:.
        assertEquals(context.getString(R.string.action_type_light_raw_color) + " #ff0800 W:128",
                RuleDescriber.describeAction(raw, context, false, null));
    }

    /** A one-off trigger shows its date and time, a daily one its time only. */
    @Test
    public void timedTriggersShowDateAndTime() {
        ActionWithParams once = action(ActionType.ON, TriggerType.ONCE_AT, map(), map("date", "02.01.2030", "time", "10:30"));
        // The date and time strings are appended as given, date first, after the trigger caption;
        // the daily trigger has no date key, so only its time follows.
        assertEquals(context.getString(R.string.trigger_type_once_at) + " 02.01.2030 10:30",
                RuleDescriber.describeTrigger(once, context, Collections.<Device>emptyList(), false));
        ActionWithParams daily = action(ActionType.ON, TriggerType.REPEAT_AT, map(), map("time", "07:15"));
        assertEquals(context.getString(R.string.trigger_type_repeat_at) + " 07:15",
                RuleDescriber.describeTrigger(daily, context, Collections.<Device>emptyList(), false));
    }

    /** A state trigger names the trigger device and its state, or only the state for a linked row. */
    @Test
    public void stateTriggerNamesDeviceAndState() {
        Device sensor = new Device(new DeviceCategory("sensor"), "d7", "Door", EnumSet.noneOf(ActionType.class));
        ActionWithParams onState = action(ActionType.ON, TriggerType.ON_STATE, map(),
                map("device_id", "d7", "device_state_name_key", "state_alarm_open"));
        // With false, the sensor is found in the device list by device_id d7, and its name Door
        // leads. With true, for a linked row, the trigger caption replaces the name. In both cases
        // the state key resolves to a string resource.
        assertEquals("Door " + context.getString(R.string.state_alarm_open),
                RuleDescriber.describeTrigger(onState, context, Collections.singletonList(sensor), false));
        assertEquals(context.getString(R.string.trigger_type_on_state) + " " + context.getString(R.string.state_alarm_open),
                RuleDescriber.describeTrigger(onState, context, Collections.singletonList(sensor), true));
    }

    /** The action view's level-with-warmth row carries a swatch made from the warmth. */
    @Test
    public void warmthSwatchFollowsWarmth() {
        List<ActionListItem> items = new LinkedList<ActionListItem>();
        ActionListItem.addSummaryItems(action(ActionType.LEVEL_WITH_WARM_COLD, TriggerType.IMMEDIATE,
                map("level", "70", "warmth", "50"), map()), context, items);
        ActionListItem.addSummaryItems(action(ActionType.LEVEL_WITH_WARM_COLD, TriggerType.IMMEDIATE,
                map("level", "70", "warmth", "100"), map()), context, items);
        // Both calls append to one list, so items.get(1) is the second call's first row only if
        // the first call added a single row. Warmth 50 gives #c0c0c0 and warmth 100 gives #000080.
        assertEquals(ItemType.LEVEL_WARM_COLD, items.get(0).type);
        assertEquals("#c0c0c0", items.get(0).detail);
        assertEquals("#000080", items.get(1).detail);
        assertEquals(context.getString(R.string.local_actions_brightness) + " 70%", items.get(0).label);
    }

    /** A raw colour row shows white and a swatch of the padded channels. */
    @Test
    public void rawColourRowHasSwatch() {
        List<ActionListItem> items = new LinkedList<ActionListItem>();
        ActionListItem.addSummaryItems(action(ActionType.LIGHT_RAW_COLOR, TriggerType.IMMEDIATE,
                map("color_r", "255", "color_g", "5", "color_b", "0", "color_w", "9"), map()), context, items);
        // Here the label carries the white value and the detail carries the swatch: channels 255,
        // 5 and 0 become #ff0500.
        assertEquals(ItemType.COLOR, items.get(0).type);
        assertEquals("W:9", items.get(0).label);
        assertEquals("#ff0500", items.get(0).detail);
    }

    /** A preset row names its colour once, from the raw channels or from the colour pair. */
    @Test
    public void presetRowShowsItsColourOnce() {
        List<ActionListItem> items = new LinkedList<ActionListItem>();
        ActionListItem.addSummaryItems(action(ActionType.RUN_PRESET, TriggerType.IMMEDIATE,
                map("color_r", "255", "color_g", "5", "color_b", "0", "color_w", "9",
                        "presetType", PresetType.IMMEDIATE_COLOR.name()), map()), context, items);
        ActionListItem.addSummaryItems(action(ActionType.RUN_PRESET, TriggerType.IMMEDIATE,
                map("color", "#ffcc88:100", "presetType", PresetType.INCREASE_LEVEL_OF_COLOR.name(),
                        "presetTime", "15"), map()), context, items);
        // Reading index 2 expects the first preset to add two rows. Its colour comes from the raw
        // channels; the second preset's colour is the part of "#ffcc88:100" before the colon.
        assertEquals("#ff0500 W:9", items.get(0).label);
        assertEquals("#ffcc88", items.get(2).label);
    }
}
