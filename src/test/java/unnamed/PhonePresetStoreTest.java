/*
 * Checks, under Robolectric, that the preset provider stores presets in the phone's own database.
 * A create adds one row and the store gives it a positive id; an update of that preset rewrites
 * the same row rather than adding another. Each test starts from a freshly reset database, and row
 * counts are taken relative to the rows present before the create, so seeded presets don't affect
 * the result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytavex.android.smarthome.Application;
import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/**
 * Presets kept on the phone (Bluetooth mode): the preset service's create (createPreset) inserts a
 * row, its update (updatePreset) rewrites that row, as the server's POST preset and PUT preset/{id} do.
 */
@RunWith(RobolectricTestRunner.class)
public class PhonePresetStoreTest {
    @Before
    public void freshDatabase() {
        // The reset runs before each test so rows written by one test never reach the next.
        GattSteps.freshDatabase((Application) Application.getAppContext());
    }

    /**
     * Linear search by exact name that returns the first match or null, so a missing name shows up
     * as a NullPointerException at the caller's getId.
     */
    private static Preset named(List<Preset> presets, String name) {
        for (Preset preset : presets) {
            if (name.equals(preset.getName())) {
                return preset;
            }
        }
        return null;
    }

    @Test
    public void createInsertsAndUpdateRewrites() {
        // A null argument is passed to the provider; the test exercises only its database path.
        PresetProvider provider = new PresetProvider(null);
        int before = DatabaseHolder.getInstance().getPresetRepository().getPresets().size();
        // Id 0 marks a preset that has not been stored yet; the assertion below expects the store
        // to assign an id above 0.
        Preset preset = new Preset(0L, PresetType.IMMEDIATE_COLOR);
        preset.setName("Mine");
        HashMap<String, String> params = new HashMap<>();
        params.put("color_rgb", "ffff8800");
        preset.setPresetParams(params);
        provider.createPreset("location", preset);
        List<Preset> stored = DatabaseHolder.getInstance().getPresetRepository().getPresets();
        assertEquals(before + 1, stored.size());
        Preset mine = named(stored, "Mine");
        assertTrue(mine.getId().longValue() > 0);

        mine.setName("Ours");
        provider.updatePreset("location", mine);
        stored = DatabaseHolder.getInstance().getPresetRepository().getPresets();
        // The count stays at before + 1, so the update replaced the row instead of inserting a
        // second one; the id check confirms the renamed row is the one created.
        assertEquals(before + 1, stored.size());
        assertEquals(mine.getId(), named(stored, "Ours").getId());
    }
}
