/*
 * Drives the local-server host through its slide menu under Robolectric. openDeviceList, inherited
 * from ServerScreens, logs in and shows the device list. Each menu item is then clicked in turn,
 * and the shown fragment's class and the item's selected state are checked. The host field and
 * waitForScreen come from the same base class.
 */
package com.cytavex.android.smarthome.localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytavex.android.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActionsListFragment;
import unnamed.ZoneDevicesFragment;
import unnamed.NotificationFragment;
import unnamed.RolesFragment;
import unnamed.SceneListFragment;
import unnamed.SceneTemplatesFragment;
import unnamed.ServerScreens;
import unnamed.SettingsFragment;
import unnamed.UsersFragment;

@RunWith(RobolectricTestRunner.class)
public class LocalServerActivityTest extends ServerScreens {
    /** After login the device list shows, and each slide-menu item opens its screen. */
    @Test
    public void slideMenuItemsOpenTheirScreens() throws Exception {
        openDeviceList();
        assertEquals(ZoneDevicesFragment.class, host.currentFragment().getClass());
        assertEquals("Home", ((android.widget.TextView) host.findViewById(R.id.server_name_txtview)).getText().toString());

        // The two arrays pair up by index, so they must keep the same length and order; lighting
        // and the server name both lead back to ZoneDevicesFragment.
        int[] items = {R.id.scenes_textview, R.id.scene_templates_textview, R.id.actions_textview, R.id.notifications_textview,
                R.id.users_textview, R.id.roles_textview, R.id.settings_textview, R.id.lighting_textview, R.id.server_name_txtview};
        Class<?>[] screens = {SceneListFragment.class, SceneTemplatesFragment.class, ActionsListFragment.class, NotificationFragment.class,
                UsersFragment.class, RolesFragment.class, SettingsFragment.class, ZoneDevicesFragment.class, ZoneDevicesFragment.class};
        for (int i = 0; i < items.length; i++) {
            // Each pass opens the menu from the action bar's custom view before clicking the item,
            // so every item is reached from the same starting point.
            host.getSupportActionBar().getCustomView().findViewById(R.id.action_menu).performClick();
            host.findViewById(items[i]).performClick();
            // Idling the main looper runs work posted to the main thread, such as a pending
            // fragment switch, before currentFragment is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(host.currentFragment());
            assertEquals(screens[i], host.currentFragment().getClass());
            assertEquals(true, host.findViewById(items[i]).isSelected());
        }
        waitForScreen(host, ZoneDevicesFragment.class);
    }
}
