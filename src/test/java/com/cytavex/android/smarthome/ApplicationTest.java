/*
 * Checks under Robolectric that starting the application sets the app context and fills three
 * registries from their xml, probing one known entry in each: an action-type caption, a category
 * icon and a preset-type caption.
 */
package com.cytavex.android.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cytavex.android.smarthome.data.entity.PresetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActionTypeRegistry;
import unnamed.CategoryIcons;
import unnamed.PresetTypeCaptions;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /** The application starts first and fills the registries from their xml resources. */
    @Test
    public void startFillsRegistriesFromXml() {
        assertNotNull(Application.getAppContext());
        // Both sides are resource ids, so the check rests on the lookup by key and not on the
        // caption's text.
        assertEquals(R.string.action_type_level, ActionTypeRegistry.getInstance().findActionType("LEVEL").caption);
        assertEquals(R.drawable.ic_category_weather, CategoryIcons.getInstance().getIcon("weather"));
        assertEquals(R.string.preset_type_immediate_color,
                PresetTypeCaptions.getInstance().getCaption(PresetType.IMMEDIATE_COLOR));
    }
}
