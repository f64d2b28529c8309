/*
 * Checks two parts of the action editor without opening any screen: which page
 * ActionEditFragment.createPage builds for a page parameter, and what buildRequest makes from the
 * editor's state. The request is read back field by field. Device and parameter maps are compared
 * by identity, so the request carries the state's own objects.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cytavex.android.smarthome.data.entity.Action;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;
import com.cytavex.android.smarthome.data.entity.TriggerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;

/**
 * What the action editor opens on and what it asks SendActionTask to store.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionEditorTest {

    /**
     * Builds a device whose name equals its id and that supports only ON and OFF; the request test
     * checks only that this same object reaches the request.
     */
    private static Device device(String id, String category) {
        return new Device(new DeviceCategory(category), id, id, EnumSet.of(ActionType.ON, ActionType.OFF));
    }

    /** A row of the action view opens the page that edits that part; no page means the type page. */
    @Test
    public void pageParameterNamesTheFirstPage() {
        // A null parameter yields the action type page, where a new action starts.
        assertTrue(ActionEditFragment.createPage(null) instanceof ActionTypePage);
        // Page keys do not follow class names: the trigger key gives BrightnessPage and the linked
        // device-state key gives DeviceStatePage2.
        assertTrue(ActionEditFragment.createPage("pageTrigger") instanceof BrightnessPage);
        assertTrue(ActionEditFragment.createPage("pageTime") instanceof TimePage);
        assertTrue(ActionEditFragment.createPage("pageTriggerDeviceValueLinked") instanceof DeviceStatePage2);
        assertTrue(ActionEditFragment.createPage("actionTypeLinked") instanceof TypePage);
        assertTrue(ActionEditFragment.createPage("presetTime") instanceof PresetTimePage);
    }

    /** A device's immediate action is also performed; timed ones are only stored. */
    @Test
    public void deviceRequestPerformsOnlyImmediateActions() {
        ActionEditFragment editor = new ActionEditFragment();
        editor.state.device = device("lamp", "light");
        editor.state.action = new Action(ActionType.ON, TriggerType.IMMEDIATE);
        // A device with an ON action and an IMMEDIATE trigger yields a device-sourced request that
        // is neither offline nor linked.
        ActionRequest request = editor.buildRequest();
        assertEquals(ActionSource.DEVICE, request.source);
        assertFalse(request.offline);
        assertFalse(request.linked);
        assertSame(editor.state.device, request.device);
        assertSame(editor.state.actionParams, request.actionParams);
        assertSame(editor.state.triggerParams, request.triggerParams);

        // Only the trigger changes here; REPEAT_AT sets offline, which the test reads as the
        // action being stored for later rather than performed now.
        editor.state.action = new Action(ActionType.ON, TriggerType.REPEAT_AT);
        assertTrue(editor.buildRequest().offline);
    }
}
