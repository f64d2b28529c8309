package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * Permission checks against the stand-in server: has* asks the server and keeps the answer,
 * hasCached* reads only what was kept, and AccessRightsTask fills the
 * type-level answers and the user's units after login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessPermissionsTest extends ServerScreens {
    /** Anna's role lets her see devices; she may not create users, nor switch the siren her own rule denies. */
    @Test
    public void hasAsksTheServerAndHasCachedReadsWhatItKept() {
        PermissionChecker policy = login("anna", "anna123").getAccessPolicy();

        assertFalse(policy.hasCachedPermission("location", ObjectType.DEVICE));
        assertTrue(policy.hasPermission("location", ObjectType.DEVICE));
        assertTrue(policy.hasCachedPermission("location", ObjectType.DEVICE));

        assertFalse(policy.hasActionPermission("location", ObjectType.USER, ActionType.CREATE));
        assertFalse(policy.hasCachedActionPermission("location", ObjectType.USER, ActionType.CREATE));

        Device siren = Device.getFakeDevice("siren-1", null);
        Device plug = Device.getFakeDevice("plug-1", null);
        assertFalse(policy.hasActionPermissionOn("location", ObjectType.DEVICE, ActionType.CHANGE_STATE, siren));
        assertTrue(policy.hasActionPermissionOn("location", ObjectType.DEVICE, ActionType.CHANGE_STATE, plug));
        assertTrue(policy.hasCachedActionPermissionOn("location", ObjectType.DEVICE, ActionType.CHANGE_STATE, plug));
        assertFalse(policy.hasCachedActionPermissionOn("location", ObjectType.DEVICE, ActionType.CHANGE_STATE, siren));

        // Another location key is never asked about.
        assertFalse(policy.hasPermission("elsewhere", ObjectType.DEVICE));
    }

    /** After the task the cached type-level answers are there and the user's units and interval are applied. */
    @Test
    public void accessRightsTaskFillsTheCacheAndLoadsPreferences() throws Exception {
        Connector admin = login("admin", "admin");
        java.util.Map<String, String> settings = new java.util.HashMap<String, String>();
        settings.put("temp", "FARENGEIT");
        settings.put("press", "MM_HG");
        settings.put("refresh", "300000");
        admin.getDeviceStateRepository().saveUserSettings("location", settings);

        new AccessRightsTask(admin, new Account() {
            @Override
            public String getName() {
                return "location";
            }
        }).execute().get(20, TimeUnit.SECONDS);

        PermissionChecker policy = admin.getAccessPolicy();
        assertTrue(policy.hasCachedActionPermission("location", ObjectType.USER, ActionType.CREATE));
        assertTrue(policy.hasCachedActionPermission("location", ObjectType.SCENE, ActionType.CREATE));
        assertTrue(policy.hasCachedPermission("location", ObjectType.ZONE));
        assertEquals(TemperatureUnit.FARENGEIT, AppSettings.temperatureUnit);
        assertEquals(PressureUnit.MM_HG, AppSettings.pressureUnit);
        assertEquals(300000L, AppSettings.refreshInterval);
    }
}
