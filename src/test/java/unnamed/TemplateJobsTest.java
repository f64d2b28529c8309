/*
 * Robolectric tests drive the scene-template screens reached from the host's slide menu and check
 * both the on-screen adapters and the templates the server holds for HOME, read through probe()'s
 * template repository. Each test starts from the device list opened in openList and reaches the
 * template list through openTemplates; most then open the "Cosy light" editor with openCosyLight.
 * The row and category helpers fail with an AssertionError when a name is absent. serverTemplate
 * returns null instead, so the delete tests can assert that a template is gone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Scene templates, from the slide menu of the server host.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest extends ServerScreens {
    /**
     * Runs before every test, so each one starts from the same device-list screen before
     * navigating through the menu.
     */
    @Before
    public void openList() throws Exception {
        openDeviceList();
    }

    private SceneTemplatesFragment openTemplates() throws Exception {
        return openFromMenu(host, R.id.scene_templates_textview, SceneTemplatesFragment.class);
    }

    /**
     * Asks the adapter for a brand-new row at the matching position, passing no recycled view and
     * the ListView only as parent, so the row reflects the adapter's current data; the first exact
     * name match wins.
     */
    private View templateRow(SceneTemplatesFragment list, String name) {
        ListView listView = (ListView) list.getView().findViewById(R.id.list);
        for (int i = 0; i < list.adapter.templates.size(); i++) {
            if (list.adapter.templates.get(i).getName().equals(name)) {
                return list.adapter.getView(i, null, listView);
            }
        }
        throw new AssertionError("no template " + name);
    }

    /**
     * Reads HOME's templates from the server side rather than from the app's adapter, returning
     * the first exact name match or null when none exists.
     */
    private SceneTemplate serverTemplate(String name) {
        for (SceneTemplate template : probe().getSceneTemplateRepository().listTemplates(HOME)) {
            if (template.getName().equals(name)) {
                return template;
            }
        }
        return null;
    }

    /**
     * Clicking the row is expected to switch the host to the editor; waitForScreen hands back that
     * editor instance.
     */
    private EditSceneTemplateFragment openCosyLight() throws Exception {
        templateRow(openTemplates(), "Cosy light").performClick();
        return waitForScreen(host, EditSceneTemplateFragment.class);
    }

    /**
     * Returns the group position of the named category, for use with getChildrenCount and
     * getChild.
     */
    static int category(SceneActionsAdapter adapter, String name) {
        for (int i = 0; i < adapter.categories.size(); i++) {
            if (adapter.categories.get(i).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no category " + name);
    }

    /** The list shows the templates, each with a remove button. */
    @Test
    public void seeTemplates() throws Exception {
        SceneTemplatesFragment list = openTemplates();
        // The fixture holds a single template, so this also proves no extra rows are listed.
        assertEquals(1, list.adapter.templates.size());
        View row = templateRow(list, "Cosy light");
        assertEquals(View.VISIBLE, row.findViewById(R.id.remove).getVisibility());
    }

    /** A new name creates the template and opens its editor; blank or taken names are refused. */
    @Test
    public void createTemplate() throws Exception {
        SceneTemplatesFragment list = openTemplates();
        list.getView().findViewById(R.id.new_scene).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) dialog.findViewById(R.id.zone_name);
        // A blank name must leave the dialog open and raise the "can't be empty" toast before a
        // valid name is tried.
        name.setText("");
        dialog.findViewById(R.id.dlg_ok).performClick();
        assertEquals(host.getString(R.string.name_cant_be_empty), ShadowToast.getTextOfLatestToast());
        name.setText("Party");
        dialog.findViewById(R.id.dlg_ok).performClick();
        EditSceneTemplateFragment editor = waitForScreen(host, EditSceneTemplateFragment.class);
        SceneTemplate party = serverTemplate("Party");
        // The editor's templateId must equal the server-assigned ID, which shows the editor opened
        // for the newly created template.
        assertEquals(party.getID(), editor.templateId);
    }

    /** The editor shows light, plug and weather, each with its actions and "+ new action". */
    @Test
    public void openTemplate() throws Exception {
        EditSceneTemplateFragment editor = openCosyLight();
        SceneActionsAdapter adapter = editor.adapter;
        // contains relies on DeviceCategory equality matching a category built from its name
        // alone.
        assertTrue(adapter.categories.contains(new DeviceCategory("light")));
        assertTrue(adapter.categories.contains(new DeviceCategory("plug")));
        assertTrue(adapter.categories.contains(new DeviceCategory("weather")));
        int light = category(adapter, "light");
        // Light has three children: its two actions and, at index 2, the trailing String entry for
        // a new action. Weather's single child is that entry alone.
        assertEquals(3, adapter.getChildrenCount(light));
        assertTrue(adapter.getChild(light, 2) instanceof String);
        assertEquals(1, adapter.getChildrenCount(category(adapter, "weather")));
    }

    /** Rename through the editable title. */
    @Test
    public void renameTemplate() throws Exception {
        EditSceneTemplateFragment editor = openCosyLight();
        // Calls the menu handler directly instead of going through the options menu.
        editor.onMenuOption(MenuOption.OPTION_RENAME);
        ((EditText) host.findViewById(R.id.action_edit_title)).setText("Warm light");
        clickBar(host, R.id.action_ok);
        assertEquals("Warm light", host.getSubtitle());
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return serverTemplate("Warm light") != null;
            }
        });
    }

    /** An action row's remove button removes that action on the server. */
    @Test
    public void removeActionFromTemplate() throws Exception {
        EditSceneTemplateFragment editor = openCosyLight();
        int light = category(editor.adapter, "light");
        // The first action is captured before removal so that its id can be looked for on the
        // server afterwards.
        final CategoryAction first = (CategoryAction) editor.adapter.getChild(light, 0);
        editor.adapter.getChildView(light, 0, false, null, null).findViewById(R.id.remove).performClick();
        // The adapter drops the row at once, going from 3 children to 2, before the server write
        // is confirmed.
        assertEquals(2, editor.adapter.getChildrenCount(light));
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // The condition holds once no action with the removed id remains under the
                // hard-coded id "template-1".
                for (CategoryAction action : probe().getSceneTemplateRepository().listTemplateActions(HOME, "template-1")) {
                    if (action.getId().equals(first.getId())) return false;
                }
                return true;
            }
        });
        assertEquals(2, probe().getSceneTemplateRepository().listTemplateActions(HOME, "template-1").size());
    }

    /** The list's remove button deletes the template and the list reloads empty. */
    @Test
    public void deleteTemplateFromList() throws Exception {
        SceneTemplatesFragment list = openTemplates();
        templateRow(list, "Cosy light").findViewById(R.id.remove).performClick();
        // A final copy is needed because the anonymous Condition may only capture final locals.
        final SceneTemplatesFragment shown = list;
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // The condition polls the same fragment instance, because the list reloads in
                // place rather than opening a new screen.
                return shown.adapter.templates.isEmpty();
            }
        });
        assertNull(serverTemplate("Cosy light"));
    }

    /** Delete in the editor deletes the template and closes the editor. */
    @Test
    public void deleteTemplateFromEditor() throws Exception {
        EditSceneTemplateFragment editor = openCosyLight();
        editor.onMenuOption(MenuOption.OPTION_DELETE);
        // Deleting from the editor is expected to land back on the template list, which must
        // already be empty.
        SceneTemplatesFragment list = waitForScreen(host, SceneTemplatesFragment.class);
        assertTrue(list.adapter.templates.isEmpty());
        assertNull(serverTemplate("Cosy light"));
    }
}
