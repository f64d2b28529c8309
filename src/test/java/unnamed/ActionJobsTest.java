/*
 * Drives the app's screens end to end against the server that ServerScreens provides. Each test
 * opens actions from the slide menu or from a device's detail screen and walks the action editor
 * page by page by tapping list rows. It then checks both the screen that opens afterwards and what
 * the server's repositories hold, read through probe(). Every test starts from the device list
 * opened in openList, and the helpers all act on the one shared host. The assertions rely on fixed
 * fixture data: dimmer-1 starts with a daily action da-1 at 07:00, and door-1 triggers one linked
 * action.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TimePicker;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.EmitterInfo;
import com.cytavex.android.smarthome.data.entity.LinkedActionWithParams;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.TriggerType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Actions and their triggers, from the slide menu or a device's detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionJobsTest extends ServerScreens {
    @Before
    public void openList() throws Exception {
        // Every test begins from the device list of the server screens base class.
        openDeviceList();
    }

    private ActionsListFragment openAllActions() throws Exception {
        // Returns the ActionsListFragment that the actions menu entry opens, once it is shown.
        return openFromMenu(host, R.id.actions_textview, ActionsListFragment.class);
    }

    /** A device's detail screen, as a tap on the device or on its notification opens it. */
    private DeviceInfoFragment openDevice(String deviceId) throws Exception {
        // The zone device list is opened first, so the detail screen opens on top of it as it
        // would after a tap on a device there.
        openFromMenu(host, R.id.server_name_txtview, ZoneDevicesFragment.class);
        Map<String, String> params = new HashMap<String, String>();
        // The detail fragment reads the device id from a parameter keyed by its own fully
        // qualified class name.
        params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment", deviceId);
        host.openFragment(new FragmentRequest(DeviceInfoFragment.class, params), false);
        return waitForScreen(host, DeviceInfoFragment.class);
    }

    private ActionEditFragment editor() throws Exception {
        return waitForScreen(host, ActionEditFragment.class);
    }

    /** Taps the row of the editor's list page whose item matches. */
    private void pick(Object wanted) throws Exception {
        // A row matches when the item equals wanted (an ActionType or TriggerType constant), when
        // it is a Device with that id, or when it is an EmitterInfo with that name key. For
        // example, pick("plug-2") taps the device row plug-2 and pick("state_alarm_open") taps the
        // state row with that key. Only the first match is clicked.
        ActionEditFragment editor = editor();
        ListView list = (ListView) editor.getView().findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            boolean match = item.equals(wanted)
                    || item instanceof Device && ((Device) item).getDeviceId().equals(wanted)
                    || item instanceof EmitterInfo && ((EmitterInfo) item).getNameKey().equals(wanted);
            if (match) {
                // Builds the row's view from the adapter with no recycled view and clicks it,
                // which runs the row's own click handler.
                adapter.getView(i, null, list).performClick();
                waitFor(new Condition() {
                    @Override
                    public boolean holds() {
                        return true;
                    }
                });
                return;
            }
        }
        // Names the open page's class in the failure, so a wrong page order shows where the editor
        // stood.
        throw new AssertionError("no row " + wanted + " on " + editor.page.getClass().getSimpleName());
    }

    private List<ActionWithParams> serverActions(String deviceId) {
        // Reads a device's stored actions in the HOME location straight from the server
        // repository, without going through the screens.
        return probe().getDeviceRepository().listActions(HOME, deviceId);
    }

    /**
     * Used with waitFor, so a test waits until the server holds exactly count actions for the
     * device, for example 0 after a delete.
     */
    private Condition actionCount(final String deviceId, final int count) {
        return new Condition() {
            @Override
            public boolean holds() {
                return serverActions(deviceId).size() == count;
            }
        };
    }

    /**
     * Scans the adapter's devices in order and returns the group position of the one with this id;
     * fails when the device has no group.
     */
    private static int group(ActionsListFragment list, String deviceId) {
        for (int i = 0; i < list.adapter.devices.size(); i++) {
            if (list.adapter.devices.get(i).getDeviceId().equals(deviceId)) {
                return i;
            }
        }
        throw new AssertionError("no device " + deviceId);
    }

    private ActionViewFragment viewDimmerAction() throws Exception {
        ActionsListFragment list = openAllActions();
        // Clicks the first child of dimmer-1's group, its single action da-1, and returns the
        // action view that opens.
        list.adapter.getChildView(group(list, "dimmer-1"), 0, false, null, null).performClick();
        return waitForScreen(host, ActionViewFragment.class);
    }

    /**
     * Collects the item type of each row in the action view in display order, so whole row layouts
     * can be compared.
     */
    private static List<Integer> rowTypes(ActionViewFragment view) {
        List<Integer> types = new ArrayList<Integer>();
        for (ActionListItem item : view.adapter.items) {
            types.add(item.type);
        }
        return types;
    }

    /** One group per device with its own actions and the actions it triggers. */
    @Test
    public void seeAllActions() throws Exception {
        ActionsListFragment list = openAllActions();
        // Own actions and linked actions are kept in separate maps keyed by device id. dimmer-1
        // has one own action, and door-1 triggers one action whose main device id is read back.
        assertEquals(1, list.adapter.actionsByDevice.get("dimmer-1").size());
        assertEquals(1, list.adapter.linkedActionsByDevice.get("door-1").size());
        assertEquals("F0:C7:7F:10:00:01", list.adapter.linkedActionsByDevice.get("door-1").get(0).getMainDeviceId());
        int door = group(list, "door-1");
        // The door group's children are exactly its one linked action.
        assertEquals(1, list.adapter.getChildrenCount(door));
        // The expand and collapse menu options act on the groups, checked here on the door group.
        list.onMenuOption(MenuOption.OPTION_EXPAND);
        assertTrue(list.listView.isGroupExpanded(door));
        list.onMenuOption(MenuOption.OPTION_COLLAPSE);
        assertFalse(list.listView.isGroupExpanded(door));
    }

    /** A device's detail screen lists its actions. */
    @Test
    public void seeDeviceActions() throws Exception {
        openDevice("dimmer-1").onMenuOption(MenuOption.OPTION_ACTIONS);
        LocalActionsFragment actions = waitForScreen(host, LocalActionsFragment.class);
        // The list shows dimmer-1's single fixture action, so the empty-list view stays hidden.
        assertEquals(1, actions.adapter.actions.size());
        assertEquals("da-1", actions.adapter.actions.get(0).getId());
        assertEquals(View.GONE, actions.noActionsView.getVisibility());
    }

    /** Type, trigger "daily at" and a time make a stored action; its list opens after. */
    @Test
    public void createTimedAction() throws Exception {
        // Each pick moves the editor on one page: type OFF leads to the trigger page
        // (BrightnessPage), and REPEAT_AT leads to the time page.
        openDevice("dimmer-1").onMenuOption(MenuOption.OPTION_NEW_ACTION);
        assertTrue(editor().page instanceof ActionTypePage);
        pick(ActionType.OFF);
        assertTrue(editor().page instanceof BrightnessPage);
        pick(TriggerType.REPEAT_AT);
        assertTrue(editor().page instanceof TimePage);
        TimePicker time = (TimePicker) editor().getView().findViewById(R.id.time);
        // Sets 21:15 on the picker; OK in the action bar stores the action, and the time comes
        // back from the server as the trigger parameter "21:15".
        time.setCurrentHour(21);
        time.setCurrentMinute(15);
        clickBar(host, R.id.action_ok);
        LocalActionsFragment actions = waitForScreen(host, LocalActionsFragment.class);
        // The list reloads with da-1 plus the new action; on the server, the new one is the action
        // whose id is not da-1.
        assertEquals(2, actions.adapter.actions.size());
        ActionWithParams created = null;
        for (ActionWithParams action : serverActions("dimmer-1")) {
            if (!action.getId().equals("da-1")) created = action;
        }
        assertEquals(ActionType.OFF, created.getAction().getType());
        assertEquals(TriggerType.REPEAT_AT, created.getAction().getTrigger());
        assertEquals("21:15", created.getTriggerParams().get("time"));
    }

    /** "if this sensor opens, then the heater goes on" is stored on the heater. */
    @Test
    public void createLinkedAction() throws Exception {
        openDevice("door-1").onMenuOption(MenuOption.OPTION_NEW_ACTION);
        // The linked flow starts on the sensor: first the condition type, then the sensor's state
        // by name key, then the target device plug-2, then what plug-2 does.
        pick(ActionType.DUMMY_IF_STATE_THEN);
        assertTrue(editor().page instanceof DeviceStatePage2);
        pick("state_alarm_open");
        assertTrue(editor().page instanceof DevicePage2);
        pick("plug-2");
        assertTrue(editor().page instanceof TypePage);
        pick(ActionType.ON);
        LocalActionsFragment actions = waitForScreen(host, LocalActionsFragment.class);
        // door-1's list now shows two linked actions, its fixture one and the new one.
        assertEquals(2, actions.adapter.linkedActions.size());
        // The new action is stored on plug-2, not on the sensor, with an ON_STATE trigger whose
        // parameters name door-1 and the state value "true".
        List<ActionWithParams> heater = serverActions("plug-2");
        assertEquals(1, heater.size());
        assertEquals(TriggerType.ON_STATE, heater.get(0).getAction().getTrigger());
        assertEquals("door-1", heater.get(0).getTriggerParams().get("device_id"));
        assertEquals("true", heater.get(0).getTriggerParams().get("device_state_value"));
        boolean linked = false;
        // At least one of door-1's linked actions must now have plug-2 as its main device.
        for (LinkedActionWithParams action : probe().getDeviceRepository().listLinkedActions(HOME, "door-1")) {
            linked |= action.getMainDeviceId().equals("plug-2");
        }
        assertTrue(linked);
    }

    /** "+ New action" under a scene's device adds the action to the scene. */
    @Test
    public void addActionToScene() throws Exception {
        SceneListFragment scenes = openFromMenu(host, R.id.scenes_textview, SceneListFragment.class);
        scenes.adapter.listener.openScene(scenes.adapter.scenes.get(0));
        SceneEditFragment scene = waitForScreen(host, SceneEditFragment.class);
        // Finds the bulb's group by indexOf with a device built from its id alone, so the lookup
        // relies on Device.equals matching by that id.
        int bulb = scene.adapter.sceneDevices.indexOf(Device.getFakeDevice("F0:C7:7F:10:00:01", null));
        // The last child of a device group is its new-action row, hence the child count minus one.
        int newAction = scene.adapter.getChildrenCount(bulb) - 1;
        scene.adapter.getChildView(bulb, newAction, true, null, null).performClick();
        pick(ActionType.ON);
        pick(TriggerType.IMMEDIATE);
        final SceneEditFragment reloaded = waitForScreen(host, SceneEditFragment.class);
        // The reloaded scene shows two actions for the bulb, and the server holds four for scene-1
        // in total.
        assertEquals(2, reloaded.adapter.deviceActions.get("F0:C7:7F:10:00:01").size());
        // Builds a scene carrying only the location and the id scene-1 with an empty name, just to
        // identify it to the repository.
        Scene evening = new Scene(com.cytavex.android.smarthome.data.entity.Location.getFakeLocation(HOME), "scene-1", "");
        assertEquals(4, probe().getSceneRepository().listSceneActions(evening).size());
    }

    /** "+ new action" under a template's category adds a category action. */
    @Test
    public void addActionToTemplate() throws Exception {
        SceneTemplatesFragment templates = openFromMenu(host, R.id.scene_templates_textview, SceneTemplatesFragment.class);
        templates.openSceneEditor("template-1");
        EditSceneTemplateFragment template = waitForScreen(host, EditSceneTemplateFragment.class);
        // Finds the plug category's group with TemplateJobsTest's helper, then taps its last
        // child, the new-action row.
        int plug = TemplateJobsTest.category(template.adapter, "plug");
        template.adapter.getChildView(plug, template.adapter.getChildrenCount(plug) - 1, true, null, null).performClick();
        assertTrue(editor().page instanceof ActionTypePage);
        pick(ActionType.ON);
        pick(TriggerType.IMMEDIATE);
        EditSceneTemplateFragment reloaded = waitForScreen(host, EditSceneTemplateFragment.class);
        // Template actions are counted per category on screen and in total on the server.
        assertEquals(2, reloaded.adapter.actionsByCategory.get("plug").size());
        List<CategoryAction> actions = probe().getSceneTemplateRepository().listTemplateActions(HOME, "template-1");
        assertEquals(4, actions.size());
    }

    /** The view shows type, trigger and time of a daily action; a linked one its state and devices. */
    @Test
    public void viewAction() throws Exception {
        ActionViewFragment view = viewDimmerAction();
        List<Integer> expected = new ArrayList<Integer>();
        // A daily action's view has exactly these three rows in this order, and the time row shows
        // the fixture time 07:00.
        expected.add(ItemType.PAGE_TYPE);
        expected.add(ItemType.TRIGGER);
        expected.add(ItemType.TIME);
        assertEquals(expected, rowTypes(view));
        assertEquals("07:00", view.adapter.items.get(2).label);

        ActionsListFragment list = openAllActions();
        // door-1's first linked action opens a longer view; only its first row's position is
        // fixed, and the other rows are checked by presence.
        list.adapter.getChildView(group(list, "door-1"), 0, false, null, null).performClick();
        ActionViewFragment linked = waitForScreen(host, ActionViewFragment.class);
        List<Integer> types = rowTypes(linked);
        assertEquals(ItemType.PAGE_TYPE, (int) types.get(0));
        assertTrue(types.contains(ItemType.DEVICE_STATE_LINKED));
        assertTrue(types.contains(ItemType.DEVICE_LINKED));
        assertTrue(types.contains(ItemType.LINKED_TYPE));
        assertTrue(types.contains(ItemType.COLOR));
    }

    /** A tapped row opens its page; the changed action replaces the stored one. */
    @Test
    public void changeActionTime() throws Exception {
        ActionViewFragment view = viewDimmerAction();
        ListView rows = (ListView) view.getView().findViewById(R.id.list);
        // Clicks the TIME row wherever it sits, which opens the editor directly on the time page.
        view.adapter.getView(rowTypes(view).indexOf(ItemType.TIME), null, rows).performClick();
        assertTrue(editor().page instanceof TimePage);
        TimePicker time = (TimePicker) editor().getView().findViewById(R.id.time);
        time.setCurrentHour(6);
        time.setCurrentMinute(30);
        clickBar(host, R.id.action_ok);
        // Saving a changed action goes back to the all-actions list rather than to the view.
        waitForScreen(host, ActionsListFragment.class);
        // The server replaces da-1, so the wait holds once dimmer-1 has one action under a new id.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                List<ActionWithParams> actions = serverActions("dimmer-1");
                return actions.size() == 1 && !actions.get(0).getId().equals("da-1");
            }
        });
        ActionWithParams changed = serverActions("dimmer-1").get(0);
        // Only the time changes: the type ON and the trigger REPEAT_AT carry over from da-1.
        assertEquals("06:30", changed.getTriggerParams().get("time"));
        assertEquals(ActionType.ON, changed.getAction().getType());
        assertEquals(TriggerType.REPEAT_AT, changed.getAction().getTrigger());
    }

    /** Delete in the view removes the action and closes the view. */
    @Test
    public void deleteAction() throws Exception {
        ActionViewFragment view = viewDimmerAction();
        // The delete button is in the view's own layout; after it, the view closes to the
        // all-actions list.
        view.getView().findViewById(R.id.delete).performClick();
        waitForScreen(host, ActionsListFragment.class);
        waitFor(actionCount("dimmer-1", 0));
    }

    /** The remove button of a row in the device's list removes that action. */
    @Test
    public void removeActionFromDeviceList() throws Exception {
        openDevice("dimmer-1").onMenuOption(MenuOption.OPTION_ACTIONS);
        LocalActionsFragment actions = waitForScreen(host, LocalActionsFragment.class);
        ListView rows = (ListView) actions.getView().findViewById(R.id.list);
        // Takes the remove button of the first row; da-1 is the only row, so dimmer-1 is left with
        // no actions.
        actions.adapter.getView(0, null, rows).findViewById(R.id.remove).performClick();
        waitFor(actionCount("dimmer-1", 0));
    }
}
