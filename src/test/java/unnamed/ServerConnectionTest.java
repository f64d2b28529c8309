package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytavex.android.smarthome.data.entity.Action;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.TriggerType;
import com.cytavex.android.smarthome.data.provider.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The server connection (AccessControlProvider over ACSServer) against the stand-in home server on
 * 127.0.0.1:8185, the port the app always uses.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConnectionTest extends ServerScreens {
    private static final String LIGHT = "F0:C7:7F:10:00:01";

    private static AccessControlProvider connect(String user, String password) {
        return (AccessControlProvider) login(user, password);
    }

    private static String deviceName(Location location, String deviceId) {
        return EntityFinder.findDeviceById(location.getAllDevices(), deviceId).getDeviceName();
    }

    /** No server at the address is reported as CANT_LOGIN. */
    @Test
    public void unreachableServerIsCantLogin() {
        server.stop();
        try {
            connect("admin", "admin");
            fail();
        } catch (IllegalStateException e) {
            assertEquals(ErrorCode.CANT_LOGIN.name(), e.getMessage());
        }
    }

    /** A session the server has forgotten gives NO_SESSION to the listener; logging in again restores access. */
    @Test
    public void lostSessionIsReportedAndRecovered() {
        AccessControlProvider provider = connect("admin", "admin");
        final List<ErrorCode> errors = new ArrayList<>();
        provider.setListener(new ErrorListener() {
            @Override
            public void onError(ErrorCode errorCode) {
                errors.add(errorCode);
            }
        });
        server.dropSessions();

        assertNull(provider.getLocationRepository().getLocation(HOME));
        assertEquals(ErrorCode.NO_SESSION, errors.get(0));

        assertTrue(provider.isLoggedIn());
        assertNotNull(provider.getLocationRepository().getLocation(HOME));
    }

    /** Ids and whole JSON objects go out as URL path segments and the server reads them back intact. */
    @Test
    public void pathSegmentsSurviveTheRoundTrip() {
        SceneStore scenes = connect("admin", "admin").getSceneRepository();
        Scene scene = scenes.createScene(Location.getFakeLocation(HOME), "Night / 50% & more");
        DeviceAction stored = scenes.saveSceneAction(scene, new DeviceAction(new Action(ActionType.ON, TriggerType.IMMEDIATE),
                new HashMap<String, String>(), new HashMap<String, String>(), Device.getFakeDevice(LIGHT, "")));
        assertEquals(1, scenes.listSceneActions(scene).size());

        // the action to remove travels as its JSON in the last path segment
        scenes.removeSceneAction(scene, DeviceAction.getFakeAction(stored.getId()));

        assertTrue(scenes.listSceneActions(scene).isEmpty());
        assertEquals("Night / 50% & more", scene.getName());
    }

    /** The location is read from the cache until its entry expires, then from the server again. */
    @Test
    public void cachedLocationExpires() throws Exception {
        AccessControlProvider reader = connect("admin", "admin");
        AccessControlProvider writer = connect("admin", "admin");
        String name = deviceName(reader.getLocationRepository().getLocation(HOME), "plug-1");

        writer.getDeviceRepository().saveDevice(HOME, Device.getFakeDevice("plug-1", ""), "Reading lamp");
        assertEquals(name, deviceName(reader.getLocationRepository().getLocation(HOME), "plug-1"));

        long timeout = TimedEntry.defaultTimeout;
        TimedEntry.defaultTimeout = 1;
        try {
            Thread.sleep(10);
            assertEquals("Reading lamp", deviceName(reader.getLocationRepository().getLocation(HOME), "plug-1"));
        } finally {
            TimedEntry.defaultTimeout = timeout;
        }
    }
}
