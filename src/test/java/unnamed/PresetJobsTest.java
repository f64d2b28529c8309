/*
 * Drives the preset strip of the device detail screen against the test server: applying,
 * reapplying, changing duration and type, saving the current colour, overwriting, renaming,
 * deleting, and the one-time help dialog. Each test opens the device list and then the bulb's
 * detail fragment, and reads state straight from the fragment's deviceState.presets. Clicks
 * complete asynchronously, so tests poll: waitForActive waits for an applied preset, and
 * waitForReload waits for the full preset reload after a create, rename or delete. Item lookups
 * map a preset id to a child index by walking the preset list in the same order as the views.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Preset strip jobs of the device detail screen, on the living room bulb.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetJobsTest extends ServerScreens {
    /**
     * Address of the living room bulb that every test opens.
     */
    private static final String BULB = "F0:C7:7F:10:00:01";
    /**
     * Set anew in openBulb for each test; presetHelpShowsOnce reassigns it after going back to the
     * list.
     */
    private DeviceInfoFragment detail;

    @Before
    public void openBulb() throws Exception {
        openDeviceList();
        detail = openDevice(host, list, BULB);
    }

    private ViewGroup strip() {
        return (ViewGroup) detail.getView().findViewById(R.id.presets_holder);
    }

    private ViewGroup overlay() {
        return (ViewGroup) detail.getView().findViewById(R.id.presets_overlay_holder);
    }

    /** The strip or overlay item showing the preset with this id. */
    private View item(ViewGroup holder, long id) {
        // The index counts only presets that have a view in this holder: the strip counts every
        // preset, while the overlay skips those whose id is 0 or below. With presets of ids [-1,
        // 1, 2], id 2 is child 2 in the strip but child 1 in the overlay. Returns null when no
        // preset has the id.
        int index = 0;
        for (Preset preset : detail.deviceState.presets.list) {
            if (preset.getId().longValue() > 0 || holder == strip()) {
                if (preset.getId().longValue() == id) {
                    return holder.getChildAt(index);
                }
                index++;
            }
        }
        return null;
    }

    /**
     * Searches the fragment's current list, so after a reload it sees the new objects; null when
     * the id is absent, which the delete check relies on.
     */
    private Preset preset(long id) {
        for (Preset preset : detail.deviceState.presets.list) {
            if (preset.getId().longValue() == id) {
                return preset;
            }
        }
        return null;
    }

    private Preset presetNamed(String name) {
        for (Preset preset : detail.deviceState.presets.list) {
            if (name.equals(preset.getName())) {
                return preset;
            }
        }
        return null;
    }

    /**
     * The null check comes first so the caller's condition can read the active preset without
     * guarding it.
     */
    private void waitForActive(final Condition condition) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return detail.deviceState.presets.active != null && condition.holds();
            }
        });
    }

    /** Waits for the full reload that follows a create, rename or delete. */
    private void waitForReload(final Condition condition) {
        // A GONE progress view means the reload has finished, and only then is the caller's
        // condition checked against the reloaded list.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return detail.progressView.getVisibility() == View.GONE && condition.holds();
            }
        });
    }

    /**
     * Fills the name field of the latest dialog and confirms with OK. Both views are looked up
     * from the root of the dialog's view tree, and idle then lets the queued main-thread work run.
     */
    private void typeName(String name) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        View view = dialog.findViewById(R.id.zone_name).getRootView();
        ((EditText) view.findViewById(R.id.zone_name)).setText(name);
        view.findViewById(R.id.dlg_ok).performClick();
        idle();
    }

    /** A timed preset tapped in the strip runs; the time left shows. */
    @Test
    public void applyAPreset() {
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.presets).getVisibility());
        // The click only sends the apply; the active preset is set once the answer arrives, hence
        // the wait.
        item(strip(), 2).findViewById(R.id.preset_main_btn).performClick();
        waitForActive(new Condition() {
            @Override
            public boolean holds() {
                return detail.deviceState.presets.active.getId().longValue() == 2;
            }
        });
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.presets_time_left_view).getVisibility());
        // After applying a timed preset the fragment holds a refresh executor.
        assertNotNull(detail.refreshExecutor);
    }

    /** The time-left view applies the active preset again. */
    @Test
    public void reapplyTheActivePreset() {
        item(strip(), 2).findViewById(R.id.preset_main_btn).performClick();
        waitForActive(new Condition() {
            @Override
            public boolean holds() {
                return true;
            }
        });
        // Keeps the first active object: the reapply must produce a different object with the same
        // id, which shows that a second apply arrived rather than the old state staying.
        final Preset before = detail.deviceState.presets.active;
        detail.getView().findViewById(R.id.presets_time_left_view).performClick();
        waitForActive(new Condition() {
            @Override
            public boolean holds() {
                return detail.deviceState.presets.active != before
                        && detail.deviceState.presets.active.getId().longValue() == 2;
            }
        });
    }

    /** The duration picker cycles 15 -> 30 and applies 2 s after the tap. */
    @Test
    public void changeThePresetDuration() {
        item(strip(), 2).findViewById(R.id.preset_main_btn).performClick();
        waitForActive(new Condition() {
            @Override
            public boolean holds() {
                return true;
            }
        });
        // The time view opens the duration picker, and one switcher tap moves it from 15 to 30.
        // The picker applies 2 s after the last tap, so idling 2100 ms passes that delay by 100
        // ms.
        detail.getView().findViewById(R.id.presets_time_view).performClick();
        detail.presetSwitcher.performClick();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        waitForActive(new Condition() {
            @Override
            public boolean holds() {
                return "30".equals(detail.deviceState.presets.active.getPresetParams().get("duration_min"));
            }
        });
        // Changing only the duration keeps the type of preset 2.
        assertEquals(PresetType.INCREASE_LEVEL_OF_COLOR, detail.deviceState.presets.active.getType());
    }

    /** The type picker switches the type and applies a preset of it. */
    @Test
    public void changeThePresetType() {
        item(strip(), 2).findViewById(R.id.preset_main_btn).performClick();
        waitForActive(new Condition() {
            @Override
            public boolean holds() {
                return true;
            }
        });
        // Same picker timing as the duration test; one tap moves the type away from
        // INCREASE_LEVEL_OF_COLOR, and the applied preset must carry the type the fragment now
        // holds in presetType.
        detail.getView().findViewById(R.id.preset_type_view).performClick();
        detail.presetSwitcher.performClick();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        waitForActive(new Condition() {
            @Override
            public boolean holds() {
                return detail.deviceState.presets.active.getType() != PresetType.INCREASE_LEVEL_OF_COLOR;
            }
        });
        assertEquals(detail.presetType, detail.deviceState.presets.active.getType());
    }

    /** Save item, overlay, new item, name: a new preset of the current colour. */
    @Test
    public void saveTheCurrentColourAsANewPreset() {
        // The last strip child is the save item, which opens the overlay; the overlay's own last
        // child is the item for a new preset.
        strip().getChildAt(strip().getChildCount() - 1).findViewById(R.id.preset_save).performClick();
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.presets_overlay).getVisibility());
        overlay().getChildAt(overlay().getChildCount() - 1).findViewById(R.id.preset_save).performClick();
        typeName("Evening");
        waitForReload(new Condition() {
            @Override
            public boolean holds() {
                return presetNamed("Evening") != null;
            }
        });
        // The stored colour has two hex digits in front of the RGB, so substring(2) leaves only
        // ffcc88, the bulb's current colour, for the comparison.
        assertEquals("ffcc88", presetNamed("Evening").getPresetParams().get("color_rgb").substring(2));
    }

    /** Overlay, tap a saved preset: it takes the current colour. */
    @Test
    public void overwriteASavedPreset() {
        strip().getChildAt(strip().getChildCount() - 1).findViewById(R.id.preset_save).performClick();
        // In the overlay, tapping a saved preset overwrites it with the current colour instead of
        // applying it.
        item(overlay(), 1).findViewById(R.id.preset_main_btn).performClick();
        waitForReload(new Condition() {
            @Override
            public boolean holds() {
                return preset(1).getPresetParams().get("color_rgb").endsWith("ffcc88");
            }
        });
        // Overwriting changes the colour only; the name stays.
        assertEquals("Sunset", preset(1).getName());
    }

    /** A saved preset's edit button: rename, then delete. */
    @Test
    public void renameAndDeleteASavedPreset() {
        // The overlay button of a strip item opens the edit dialog that offers rename and delete.
        item(strip(), 1).findViewById(R.id.preset_overlay_btn).performClick();
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        edit.findViewById(R.id.dlg_rename).performClick();
        typeName("Dusk");
        waitForReload(new Condition() {
            @Override
            public boolean holds() {
                return "Dusk".equals(preset(1).getName());
            }
        });
        // The item is looked up again after the reload because the strip views were rebuilt.
        item(strip(), 1).findViewById(R.id.preset_overlay_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.dlg_delete).performClick();
        waitForReload(new Condition() {
            @Override
            public boolean holds() {
                return preset(1) == null;
            }
        });
    }

    /** The help shows the first time a device with presets opens, two pages, then never again. */
    @Test
    public void presetHelpShowsOnce() {
        // On the first opening of a device with presets, the help dialog is added under the tag
        // "dialog".
        PresetHelpDialog help = (PresetHelpDialog) host.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(help);
        help.getView().findViewById(R.id.btn_next_close).performClick();
        // After the first Next the second page shows the type view; the second click closes the
        // dialog.
        assertEquals(View.VISIBLE, help.getView().findViewById(R.id.preset_type_view).getVisibility());
        help.getView().findViewById(R.id.btn_next_close).performClick();
        idle();
        assertFalse(help.isAdded());
        list = backToList(host);
        // Opening another device, light-2, must not show the help again; the shown flag lives in
        // the activity's preferences under the key checked below.
        detail = openDevice(host, list, "light-2");
        assertNull(host.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertTrue(host.getPreferences(0).contains(
                "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.PRESET_HELP_SHOWN"));
    }
}
