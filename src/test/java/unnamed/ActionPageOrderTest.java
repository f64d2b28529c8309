/*
 * Exercises the action editor's page chain directly. Each test builds a page on a shared
 * ActionEditState, sets the action in that state, and follows getNextPage and getPreviousPage to
 * check which page class comes next or before and which page is terminal. Pages are built with a
 * null argument and get only the state and a recording navigator, so the chain follows from the
 * state and the context. Changing state.action between calls reroutes the same page object, as
 * linkedActionOrder shows. Navigator calls are kept in moves for the tests that select values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytavex.android.smarthome.data.entity.Action;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;
import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;
import com.cytavex.android.smarthome.data.entity.TriggerType;
import com.cytavex.android.smarthome.data.entity.DateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

/**
 * The order of the action editor's pages: type, its parameters, trigger, then date and time or
 * trigger device and state; and the linked "if this device's state, then ..." order.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionPageOrderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActionEditState state;
    /**
     * Each onValueChanged call appends its advance flag, so the list shows how many times pages
     * signalled and whether each asked to advance.
     */
    private final List<Boolean> moves = new ArrayList<Boolean>();

    /** Records what the pages tell the editor. */
    private final class RecordingNavigator implements ActionNavigator {
        @Override
        public void onValueChanged(boolean advance) {
            moves.add(advance);
        }
    }

    @Before
    public void setUp() {
        // Server and sync times are both set to now, so no clock offset applies; presets start
        // empty, so a preset action has none to pick.
        state = new ActionEditState();
        state.serverTime = new Date().getTime();
        state.syncTime = state.serverTime;
        state.presets = new LinkedList<Preset>();
    }

    /**
     * Attaches the shared state and the recorder to a page, making it the start of a chain; later
     * pages come from getNextPage.
     */
    private <P extends ActionPage> P first(P page) {
        page.state = state;
        page.navigator = new RecordingNavigator();
        return page;
    }

    private static String tomorrow() {
        // Tomorrow's date in the editor's date format, so the date page takes it as not past.
        return DateTime.dateFormat.format(new Date(new Date().getTime() + 24L * 60 * 60 * 1000));
    }

    /** On/off goes straight to the trigger page, which ends an immediate action. */
    @Test
    public void plainTypeGoesToTriggerPage() {
        // With only the type set, plain ON has no parameter page: the type page leads straight to
        // the trigger page, which is terminal here and has no next page.
        state.action = new Action(ActionType.ON, null);
        ActionPage trigger = first(new ActionTypePage(null)).getNextPage(context);
        assertTrue(trigger instanceof BrightnessPage);
        assertTrue(trigger.isTerminal());
        assertNull(trigger.getNextPage(context));
        assertTrue(trigger.getPreviousPage() instanceof ActionTypePage);
    }

    /** Once at a time asks the date, then the time, which is the last page. */
    @Test
    public void onceAtAsksDateThenTime() {
        state.action = new Action(ActionType.ON, TriggerType.ONCE_AT);
        BrightnessPage trigger = first(new BrightnessPage(null));
        assertFalse(trigger.isTerminal());
        ActionPage date = trigger.getNextPage(context);
        assertTrue(date instanceof DatePage);
        // The date is set before moving on, because the date page keeps itself open for a past
        // date.
        state.triggerParams.put("date", tomorrow());
        ActionPage time = date.getNextPage(context);
        assertTrue(time instanceof TimePage);
        assertTrue(time.isTerminal());
        assertTrue(time.getPreviousPage() instanceof DatePage);
        assertTrue(date.getPreviousPage() instanceof BrightnessPage);
    }

    /** Daily at a time asks only the time, and goes back to the trigger page. */
    @Test
    public void repeatAtAsksTimeOnly() {
        state.action = new Action(ActionType.OFF, TriggerType.REPEAT_AT);
        ActionPage time = first(new BrightnessPage(null)).getNextPage(context);
        assertTrue(time instanceof TimePage);
        assertTrue(time.getPreviousPage() instanceof BrightnessPage);
    }

    /** On a device state asks the trigger device, then its state, which is the last page. */
    @Test
    public void onStateAsksDeviceThenState() {
        state.action = new Action(ActionType.ON, TriggerType.ON_STATE);
        ActionPage device = first(new BrightnessPage(null)).getNextPage(context);
        assertTrue(device instanceof DevicePage);
        // The device page has a value only once triggerParams holds device_id; d7 is just any id.
        assertFalse(device.hasValue());
        state.triggerParams.put("device_id", "d7");
        assertTrue(device.hasValue());
        ActionPage deviceState = device.getNextPage(context);
        assertTrue(deviceState instanceof DeviceStatePage);
        assertTrue(deviceState.isTerminal());
        assertTrue(deviceState.getPreviousPage() instanceof DevicePage);
    }

    /** Level and colour have their own page between the type and the trigger. */
    @Test
    public void parameterPagesSitBetweenTypeAndTrigger() {
        // LEVEL puts LevelPage between the type and the trigger. A trigger page built on its own
        // still finds LevelPage as its previous page, from the state alone.
        state.action = new Action(ActionType.LEVEL, null);
        ActionPage level = first(new ActionTypePage(null)).getNextPage(context);
        assertTrue(level instanceof LevelPage);
        assertTrue(level.getNextPage(context) instanceof BrightnessPage);
        assertTrue(level.getPreviousPage() instanceof ActionTypePage);
        assertTrue(first(new BrightnessPage(null)).getPreviousPage() instanceof LevelPage);

        state.action = new Action(ActionType.LIGHT_COLOR, null);
        ActionPage colour = first(new ActionTypePage(null)).getNextPage(context);
        assertTrue(colour instanceof ColorActionPage);
        assertTrue(colour.getNextPage(context) instanceof BrightnessPage);

        state.action = new Action(ActionType.LEVEL_WITH_WARM_COLD, null);
        assertTrue(first(new ActionTypePage(null)).getNextPage(context) instanceof LevelWithWarmColdPage);
    }

    /** A preset action picks a preset, or its type when there is none; timed types ask the time. */
    @Test
    public void presetPagesFollowThePresetType() {
        // RUN_PRESET with an empty preset list skips picking a preset and asks for the preset
        // type.
        state.action = new Action(ActionType.RUN_PRESET, null);
        assertTrue(first(new ActionTypePage(null)).getNextPage(context) instanceof PresetTypePage);

        // One stored preset is enough to put the preset page before the preset type page.
        state.presets.add(new Preset(1L, PresetType.IMMEDIATE_COLOR));
        ActionPage presets = first(new ActionTypePage(null)).getNextPage(context);
        assertTrue(presets instanceof PresetPage);
        assertTrue(presets.getNextPage(context) instanceof PresetTypePage);

        // A delayed colour preset asks for the delay before the colour, and the colour page then
        // goes back to the time page.
        state.actionParams.put("presetType", PresetType.SET_COLOR_AFTER_TIME.name());
        ActionPage time = first(new PresetTypePage(null)).getNextPage(context);
        assertTrue(time instanceof PresetTimePage);
        ActionPage colour = time.getNextPage(context);
        assertTrue(colour instanceof ColorActionPage);
        assertTrue(colour.getPreviousPage() instanceof PresetTimePage);

        // An immediate colour preset goes straight to the colour page, which then goes back to the
        // preset type page.
        state.actionParams.put("presetType", PresetType.IMMEDIATE_COLOR.name());
        colour = first(new PresetTypePage(null)).getNextPage(context);
        assertTrue(colour instanceof ColorActionPage);
        assertTrue(colour.getPreviousPage() instanceof PresetTypePage);
    }

    /** "If state, then": emitter state, target device, type, and the type's value last. */
    @Test
    public void linkedActionOrder() {
        Device sensor = new Device(new DeviceCategory("sensor"), "s1", "Door", EnumSet.noneOf(ActionType.class));
        state.device = sensor;
        // The sensor is both the device being edited and the emitter whose state the condition
        // watches.
        state.emitterDevice = sensor;
        ActionTypePage typePage = first(new ActionTypePage(null));
        // Choosing the if-state-then type sets stateCondition and asks the navigator to advance
        // once, recorded as a single true.
        new ActionTypeListener(typePage).onActionTypeChanged(ActionType.DUMMY_IF_STATE_THEN);
        assertTrue(state.stateCondition);
        assertEquals(Collections.singletonList(true), moves);

        ActionPage emitterState = typePage.getNextPage(context);
        assertTrue(emitterState instanceof DeviceStatePage2);
        assertTrue(emitterState.getPreviousPage() instanceof ActionTypePage);
        ActionPage target = emitterState.getNextPage(context);
        assertTrue(target instanceof DevicePage2);
        ActionPage linkedType = target.getNextPage(context);
        assertTrue(linkedType instanceof TypePage);

        // linkedType's terminal flag and next page follow state.action: ON needs nothing more,
        // while LEVEL adds a level page that ends the chain and leads back to the type page.
        state.action = new Action(ActionType.ON, TriggerType.ON_STATE);
        assertTrue(linkedType.isTerminal());
        assertNull(linkedType.getNextPage(context));

        state.action = new Action(ActionType.LEVEL, TriggerType.ON_STATE);
        assertFalse(linkedType.isTerminal());
        ActionPage level = linkedType.getNextPage(context);
        assertTrue(level instanceof LevelPage);
        assertTrue(level.isTerminal());
        assertNull(level.getNextPage(context));
        assertTrue(level.getPreviousPage() instanceof TypePage);
    }

    /** Another trigger on a stored action needs the pages after it; on a new action it only moves on. */
    @Test
    public void triggerChangeOnStoredActionNeedsFollowingPages() {
        // While the state still counts the action as new, a trigger change only replaces the
        // trigger and keeps the type, with no significant change marked.
        state.action = new Action(ActionType.ON, TriggerType.IMMEDIATE);
        BrightnessPage trigger = first(new BrightnessPage(null));
        trigger.onTriggerSelected(TriggerType.REPEAT_AT);
        assertFalse(state.significantChange);
        assertEquals(TriggerType.REPEAT_AT, state.action.getTrigger());
        assertEquals(ActionType.ON, state.action.getType());

        // Once the action counts as stored, another trigger marks both changed and
        // significantChange. The second navigator call asks to advance to the pages the new
        // trigger needs.
        state.isNew = false;
        trigger.onTriggerSelected(TriggerType.ONCE_AT);
        assertTrue(state.changed);
        assertTrue(state.significantChange);
        assertEquals(2, moves.size());
        assertTrue(moves.get(1));
    }
}
