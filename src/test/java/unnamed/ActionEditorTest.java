package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cytavex.android.smarthome.data.entity.Action;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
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

    private static Device device(String id, String category) {
        return new Device(new DeviceCategory(category), id, id, EnumSet.of(ActionType.ON, ActionType.OFF));
    }

    /** A row of the action view opens the page that edits that part; no page means the type page. */
    @Test
    public void pageParameterNamesTheFirstPage() {
        assertTrue(ActionEditFragment.createPage(null) instanceof ActionTypePage);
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
        ActionRequest request = editor.buildRequest();
        assertEquals(ActionSource.DEVICE, request.source);
        assertFalse(request.offline);
        assertFalse(request.linked);
        assertSame(editor.state.device, request.device);
        assertSame(editor.state.actionParams, request.trigger);
        assertSame(editor.state.triggerParams, request.params);

        editor.state.action = new Action(ActionType.ON, TriggerType.REPEAT_AT);
        assertTrue(editor.buildRequest().offline);
    }

    /** "If state, then" is stored on the target device, triggered by the emitter's state. */
    @Test
    public void linkedRequestGoesToTargetDevice() {
        ActionEditFragment editor = new ActionEditFragment();
        editor.state.stateCondition = true;
        editor.state.emitterDevice = device("door", "sensor");
        editor.state.device = device("lamp", "light");
        editor.state.action = new Action(ActionType.ON, TriggerType.ON_STATE);
        editor.state.stateParams.put("device_state_key", "state");
        ActionRequest request = editor.buildRequest();
        assertTrue(request.linked);
        assertTrue(request.offline);
        assertSame(editor.state.emitterDevice, request.device);
        assertSame(editor.state.device, request.targetDevice);
        assertSame(editor.state.action, request.linkedId);
        assertSame(editor.state.stateParams, request.linkedParams);
    }

    /** Scene actions carry their device, template actions their category. */
    @Test
    public void sceneAndTemplateRequests() {
        ActionEditFragment editor = new ActionEditFragment();
        editor.onParamsReady(java.util.Collections.singletonMap("idScene", "s1"));
        editor.state.device = device("lamp", "light");
        editor.state.action = new Action(ActionType.OFF, TriggerType.IMMEDIATE);
        ActionRequest request = editor.buildRequest();
        assertEquals(ActionSource.SCENE, request.source);
        assertEquals("s1", request.sceneId);
        assertTrue(request.offline);
        assertEquals(editor.state.device, ((DeviceAction) request.action).getDevice());

        editor = new ActionEditFragment();
        editor.onParamsReady(java.util.Collections.singletonMap("idSceneTemplate", "t1"));
        editor.state.category = "plug";
        editor.state.action = new Action(ActionType.ON, TriggerType.IMMEDIATE);
        request = editor.buildRequest();
        assertEquals(ActionSource.SCENE_TEMPLATE, request.source);
        assertEquals("t1", request.sceneTemplateId);
        assertEquals("plug", request.categoryId);
        assertEquals(new DeviceCategory("plug"), ((CategoryAction) request.action).getCategory());
    }
}
