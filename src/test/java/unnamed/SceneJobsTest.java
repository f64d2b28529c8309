/*
 * Exercises the scene screens of the server host against the test server: the list, applying and
 * unapplying, running an immediate scene, creating, editing, renaming and deleting. Each test
 * opens the device list first and then reaches the scene list from the slide menu. UI actions
 * complete asynchronously, so the tests confirm results by polling the server's repositories
 * through probe() with waitFor, and they read the fragments' adapters directly for what the screen
 * shows. The fixture holds Evening (scene-1, with a toggle, devices including dimmer-1) and All
 * off (scene-2, with Run).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Scene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Scenes, from the slide menu of the server host.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest extends ServerScreens {
    @Before
    public void openList() throws Exception {
        // Every test starts from the device list; the slide menu that leads to Scenes belongs to
        // the host it sets up.
        openDeviceList();
    }

    private SceneListFragment openScenes() throws Exception {
        return openFromMenu(host, R.id.scenes_textview, SceneListFragment.class);
    }

    /**
     * Builds the row view from the adapter at the scene's position instead of reading the
     * ListView's children, so it works whether or not the row is laid out on screen.
     */
    private View sceneRow(SceneListFragment list, String name) {
        ListView listView = (ListView) list.getView().findViewById(R.id.list);
        for (int i = 0; i < list.adapter.scenes.size(); i++) {
            if (list.adapter.scenes.get(i).getName().equals(name)) {
                return list.adapter.getView(i, null, listView);
            }
        }
        throw new AssertionError("no scene " + name);
    }

    /**
     * Reads the server side, not the app: the scene with this name in the HOME location, or null
     * when there is none, which deleteScene and renameScene rely on.
     */
    private Scene serverScene(String name) {
        Location location = probe().getLocationRepository().getLocation(HOME);
        for (Scene scene : location.getAllScenes()) {
            if (scene.getName().equals(name)) {
                return scene;
            }
        }
        return null;
    }

    /**
     * Holds when the scene's presence among the active ids equals the wanted state, so one helper
     * waits for both apply and unapply.
     */
    private Condition applied(final String sceneId, final boolean on) {
        return new Condition() {
            @Override
            public boolean holds() {
                return probe().getSceneRepository().listActiveSceneIds(HOME).contains(sceneId) == on;
            }
        };
    }

    private SceneEditFragment openEvening() throws Exception {
        SceneListFragment list = openScenes();
        sceneRow(list, "Evening").performClick();
        return waitForScreen(host, SceneEditFragment.class);
    }

    /**
     * Position of the device's group in the editor's expandable adapter; fails with the id when
     * the device is absent.
     */
    private static int group(SceneEditFragment editor, String deviceId) {
        for (int i = 0; i < editor.adapter.sceneDevices.size(); i++) {
            if (editor.adapter.sceneDevices.get(i).getDeviceId().equals(deviceId)) {
                return i;
            }
        }
        throw new AssertionError("no device " + deviceId);
    }

    /** The list shows each scene, a toggle for timed scenes and Run for immediate ones. */
    @Test
    public void seeScenes() throws Exception {
        SceneListFragment list = openScenes();
        List<String> names = new ArrayList<String>();
        for (Scene scene : list.adapter.scenes) {
            names.add(scene.getName());
        }
        assertEquals(2, names.size());
        assertTrue(names.contains("Evening") && names.contains("All off"));
        View evening = sceneRow(list, "Evening");
        assertEquals(View.VISIBLE, evening.findViewById(R.id.btn_on_off).getVisibility());
        // Evening is not active at the start, so its toggle is off.
        assertFalse(((ToggleButton) evening.findViewById(R.id.btn_on_off)).isChecked());
        View allOff = sceneRow(list, "All off");
        assertEquals(View.VISIBLE, allOff.findViewById(R.id.run).getVisibility());
        assertEquals(View.GONE, allOff.findViewById(R.id.btn_on_off).getVisibility());
    }

    /** Switching a scene on applies it on the server, switching it off unapplies it. */
    @Test
    public void applyAndStopScene() throws Exception {
        SceneListFragment list = openScenes();
        ToggleButton toggle = (ToggleButton) sceneRow(list, "Evening").findViewById(R.id.btn_on_off);
        // setChecked fires the toggle's listener just as a tap would; the toast shows at once,
        // before the server confirms.
        toggle.setChecked(true);
        assertEquals(host.getString(R.string.local_server_scene_apply_toast, "Evening"), ShadowToast.getTextOfLatestToast());
        waitFor(applied("scene-1", true));
        toggle.setChecked(false);
        assertEquals(host.getString(R.string.local_server_scene_unapply_toast, "Evening"), ShadowToast.getTextOfLatestToast());
        waitFor(applied("scene-1", false));
    }

    /** Run applies an immediate scene. */
    @Test
    public void runImmediateScene() throws Exception {
        SceneListFragment list = openScenes();
        sceneRow(list, "All off").findViewById(R.id.run).performClick();
        assertEquals(host.getString(R.string.local_server_scene_apply_toast, "All off"), ShadowToast.getTextOfLatestToast());
        waitFor(applied("scene-2", true));
    }

    /** A new name opens the template picker; Skip creates an empty scene and opens it. */
    @Test
    public void createScene() throws Exception {
        SceneListFragment list = openScenes();
        list.getView().findViewById(R.id.new_scene).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) dialog.findViewById(R.id.zone_name);
        // The dialog stays open after each refusal, so the same field is reused: a blank name,
        // then the existing name Evening, then Night, which passes.
        name.setText(" ");
        dialog.findViewById(R.id.dlg_ok).performClick();
        assertEquals(host.getString(R.string.name_cant_be_empty), ShadowToast.getTextOfLatestToast());
        name.setText("Evening");
        dialog.findViewById(R.id.dlg_ok).performClick();
        assertEquals(host.getString(R.string.local_server_scene_such_name), ShadowToast.getTextOfLatestToast());
        name.setText("Night");
        dialog.findViewById(R.id.dlg_ok).performClick();

        // Once the name is accepted the template picker opens; Skip creates the scene with no
        // actions and leads to the device screen that the wait below detects.
        SelectSceneTemplateFragment picker = waitForScreen(host, SelectSceneTemplateFragment.class);
        picker.getView().findViewById(R.id.skip).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return host.currentFragment() instanceof LocalDevicesFragment;
            }
        });
        Scene night = serverScene("Night");
        assertNotNull(night);
        // Skipping the template leaves the new scene with no actions on the server.
        assertTrue(probe().getSceneRepository().listSceneActions(night).isEmpty());
    }

    /** The editor lists the scene's devices with their actions and "+ New action". */
    @Test
    public void openScene() throws Exception {
        SceneEditFragment editor = openEvening();
        assertEquals(2, editor.adapter.sceneDevices.size());
        int dimmer = group(editor, "dimmer-1");
        assertEquals(2, editor.adapter.deviceActions.get("dimmer-1").size());
        // dimmer-1 has two actions; the third child is the "+ New action" entry, held as a String
        // rather than an action.
        assertEquals(3, editor.adapter.getChildrenCount(dimmer));
        assertTrue(editor.adapter.getChild(dimmer, 2) instanceof String);
        assertEquals("Evening", host.getSubtitle());
    }

    /** Devices ticked on the selection screen come back into the editor. */
    @Test
    public void addDevicesToScene() throws Exception {
        SceneEditFragment editor = openEvening();
        // In the editor this button opens device selection for the scene.
        editor.getView().findViewById(R.id.save).performClick();
        LocalDevicesFragment select = waitForScreen(host, LocalDevicesFragment.class);
        select.setDeviceChecked("plug-2", true);
        // The list action listener is called directly with a null view; it returns the checked
        // devices to the editor.
        select.listActionClickListener.onClick(null);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                if (!(host.currentFragment() instanceof SceneEditFragment)) return false;
                for (Device device : ((SceneEditFragment) host.currentFragment()).adapter.sceneDevices) {
                    if (device.getDeviceId().equals("plug-2")) return true;
                }
                return false;
            }
        });
        // The two devices Evening already had, plus plug-2.
        assertEquals(3, ((SceneEditFragment) host.currentFragment()).adapter.sceneDevices.size());
    }

    /** Removing an action row removes that action on the server. */
    @Test
    public void removeActionFromScene() throws Exception {
        SceneEditFragment editor = openEvening();
        int dimmer = group(editor, "dimmer-1");
        // The local list drops the action at once, while the server's Evening goes from three
        // actions to two only after the request completes, hence the wait.
        editor.adapter.getChildView(dimmer, 0, false, null, null).findViewById(R.id.remove).performClick();
        assertEquals(1, editor.adapter.deviceActions.get("dimmer-1").size());
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return probe().getSceneRepository().listSceneActions(serverScene("Evening")).size() == 2;
            }
        });
        for (DeviceAction action : probe().getSceneRepository().listSceneActions(serverScene("Evening"))) {
            // The removed row was sa-2, so no remaining server action may carry that id.
            assertFalse("sa-2".equals(action.getId()));
        }
    }

    /** Rename through the editable title; a blank name is refused. */
    @Test
    public void renameScene() throws Exception {
        SceneEditFragment editor = openEvening();
        // Calls the menu handler directly instead of opening the menu; the title becomes editable
        // in the action bar.
        editor.onMenuOption(MenuOption.OPTION_RENAME);
        EditText title = (EditText) host.findViewById(R.id.action_edit_title);
        assertEquals("Evening", title.getText().toString());
        title.setText("  ");
        clickBar(host, R.id.action_ok);
        // A whitespace-only name is refused with a toast, and the title stays editable for another
        // try.
        assertEquals(host.getString(R.string.name_cant_be_empty), ShadowToast.getTextOfLatestToast());
        title.setText("Late evening");
        clickBar(host, R.id.action_ok);
        // The subtitle changes at once; the rename on the server is confirmed by polling.
        assertEquals("Late evening", host.getSubtitle());
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return serverScene("Late evening") != null;
            }
        });
    }

    /** Delete removes the scene on the server and leaves the editor. */
    @Test
    public void deleteScene() throws Exception {
        SceneEditFragment editor = openEvening();
        // Delete leaves the editor for the scene list, which then holds only All off.
        editor.onMenuOption(MenuOption.OPTION_DELETE);
        SceneListFragment list = waitForScreen(host, SceneListFragment.class);
        assertEquals(1, list.adapter.scenes.size());
        assertEquals(null, serverScene("Evening"));
    }
}
