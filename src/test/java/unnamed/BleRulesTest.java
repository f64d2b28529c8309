package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytavex.android.smarthome.data.entity.Action;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.TriggerType;
import com.cytavex.android.smarthome.standin.StandInCytavexLight;
import com.cytavex.android.smarthome.standin.StandInNexturnLight;
import com.cytavex.android.smarthome.standin.StandInPlug;
import com.cytavex.android.smarthome.standin.StandInTintLight;
import com.cytavex.android.smarthome.standin.StandInWeatherStation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the Bluetooth jobs rest on: frames per driver, PIN states, alarm records, weather. */
@RunWith(RobolectricTestRunner.class)
public class BleRulesTest {

    /**
     * Rebuilds the database before each test. Some tests store a device, PIN or action that the
     * driver reads, and the expected frames depend on exactly those rows.
     */
    @Before
    public void freshDatabase() {
        GattSteps.freshDatabase((com.cytavex.android.smarthome.Application) com.cytavex.android.smarthome.Application.getAppContext());
    }

    /**
     * Builds a map from alternating key and value arguments, so params("level", "50") maps level
     * to 50. No arguments give an empty map. An odd count throws on the last key, and a repeated
     * key keeps its last value.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Returns the last frame in the log that starts with "W ", or null if there is none.
     */
    private static String lastWrite(List<String> log) {
        String last = null;
        for (String frame : log) {
            if (frame.startsWith("W ")) {
                last = frame;
            }
        }
        return last;
    }

    @Test
    public void cytavexBulbLogsInReadsItsStateAndTakesLevelFrames() throws Exception {
        StandInCytavexLight bulb = new StandInCytavexLight("C4:BE:84:00:00:01");
        bulb.color[0] = (byte) 0xFF;
        bulb.color[1] = (byte) 0x80;
        GattSteps steps = GattSteps.connect(bulb);
        assertTrue(steps.session.driver instanceof BulbDriver);

        steps.run(DeviceRequest.newInit(bulb.address));
        assertEquals(Arrays.asList("W ffe1:210000000000000000", "R ffe3:00", "W ffe1:150000000000000000",
                "R ffd0:000000", "R ffe2:FF800000"), bulb.log);
        Map<String, String> state = steps.session.getStatusMap();
        assertEquals("ok", state.get("pin_status"));
        // Colour bytes FF, 80 and two zeros are reported as "#ff8000:85".
        assertEquals("#ff8000:85", state.get("color"));
        assertTrue(steps.session.driver.getSupportedActions().contains(ActionType.LIGHT_COLOR));

        // Level 50 is written as 0x92 in the fourth colour byte, with the other three bytes
        // cleared.
        steps.run(DeviceRequest.newInvoke(bulb.address, ActionType.LEVEL, params("level", "50"), null));
        assertEquals("W ffe1:140000009200000000", lastWrite(bulb.log));
        assertArrayEquals(new byte[]{0, 0, 0, (byte) 0x92}, bulb.color);

        // The colour "#ff0000:50" puts the same 0x92 into the red byte and clears the fourth byte.
        // So a brightness of 50 maps to 0x92 whether it is sent as a level or inside a colour.
        steps.run(DeviceRequest.newInvoke(bulb.address, ActionType.LIGHT_COLOR, params("color", "#ff0000:50"), null));
        assertEquals((byte) 0x92, bulb.color[0]);
        assertEquals(0, bulb.color[3]);
    }

    @Test
    public void wrongPinIsReportedAndTheBulbRefusesCommands() throws Exception {
        StandInCytavexLight bulb = new StandInCytavexLight("C4:BE:84:00:00:02");
        // The bulb has a PIN while no PIN is stored for it, so INIT's login fails.
        bulb.setPin("4321");
        GattSteps steps = GattSteps.connect(bulb);

        steps.run(DeviceRequest.newInit(bulb.address));
        assertEquals("wrong", steps.session.getStatusMap().get("pin_status"));
        steps.run(DeviceRequest.newInvoke(bulb.address, ActionType.LEVEL, params("level", "100"), null));
        // After the failed login the level command is refused, and the colour stays four zero
        // bytes.
        assertArrayEquals(new byte[4], bulb.color);

        // Logging in with the bulb's own PIN changes the status to ok without another INIT.
        steps.run(DeviceRequest.newLoginWithPin(bulb.address, "4321", null));
        assertEquals("ok", steps.session.getStatusMap().get("pin_status"));
    }

    @Test
    public void loginUsesThePinStoredForTheDevice() throws Exception {
        StandInCytavexLight bulb = new StandInCytavexLight("C4:BE:84:00:00:03");
        bulb.setPin("1234");
        // The device is saved with BulbDriver's category and actions before the PIN is stored, so
        // that changePin has a device row to update.
        LinkedActionStore store = DatabaseHolder.getInstance().getDeviceRepository();
        store.saveDevice(null, new Device(new BulbDriver(null).getCategory(), bulb.address, bulb.name,
                new BulbDriver(null).getSupportedActions()), bulb.name);
        store.changePin("1234", Collections.singletonList(Device.getFakeDevice(bulb.address, "1234")), null);

        GattSteps steps = GattSteps.connect(bulb);
        steps.run(DeviceRequest.newInit(bulb.address));
        // Compared with the login frame of the first test, the zero bytes after the prefix are
        // replaced once a PIN is stored, and the bulb accepts the login.
        assertEquals("W ffe1:210102030400000000", bulb.log.get(0));
        assertEquals("ok", steps.session.getStatusMap().get("pin_status"));
    }

    @Test
    public void pinChangeAndClearNeedLoginAndAPowerCycle() throws Exception {
        StandInCytavexLight bulb = new StandInCytavexLight("C4:BE:84:00:00:04");
        DatabaseHolder.getInstance().getDeviceRepository().saveDevice(null, new Device(new BulbDriver(null).getCategory(),
                bulb.address, bulb.name, new BulbDriver(null).getSupportedActions()), bulb.name);
        GattSteps steps = GattSteps.connect(bulb);
        steps.run(DeviceRequest.newInit(bulb.address));

        // Changing the PIN updates both the bulb and the stored device.
        steps.run(DeviceRequest.newUpdatePin(bulb.address, "5678"));
        assertEquals("5678", bulb.pin());
        assertEquals("5678", DatabaseHolder.getInstance().getDeviceRepository().findDevice(null, bulb.address).getPin());

        // Within the same connection, clearing leaves the bulb's PIN as it was.
        steps.run(DeviceRequest.newClearPin(bulb.address));
        assertEquals("5678", bulb.pin());

        // After the bulb is power-cycled and the session reconnects, the clear resets the PIN to
        // "0000" on the bulb and in the repository.
        bulb.powerCycle();
        steps = GattSteps.connect(bulb);
        steps.run(DeviceRequest.newClearPin(bulb.address));
        assertEquals("0000", bulb.pin());
        assertEquals("0000", DatabaseHolder.getInstance().getDeviceRepository().findDevice(null, bulb.address).getPin());
    }

    @Test
    public void tintFramesCarryWarmAndColdWhite() throws Exception {
        StandInTintLight tint = new StandInTintLight("C4:BE:84:00:01:01");
        // A tint light keeps a fifth byte. Fourth byte 0xFF and fifth 0x7F are reported as
        // "#ffffff:100" with warmth "24".
        tint.color[3] = (byte) 0xFF;
        tint.color[4] = (byte) 0x7F;
        GattSteps steps = GattSteps.connect(tint);
        assertTrue(steps.session.driver instanceof LightDevice);

        steps.run(DeviceRequest.newGetState(tint.address, null));
        Map<String, String> state = steps.session.getStatusMap();
        assertEquals("#ffffff:100", state.get("color"));
        assertEquals("24", state.get("warmth"));

        steps.run(DeviceRequest.newInvoke(tint.address, ActionType.LEVEL, params("level", "50"), null));
        // Level 50 on a tint light writes 7F into both white bytes.
        assertEquals("W ffe1:140000007F7F0000", lastWrite(tint.log));
        steps.run(DeviceRequest.newInvoke(tint.address, ActionType.LEVEL, params("level", "100", "warmth", "25"), null));
        // Level 100 with warmth 25 leaves 0xFF in the fourth byte and 0x7F in the fifth.
        assertArrayEquals(new byte[]{0, 0, 0, (byte) 0xFF, 0x7F}, tint.color);
    }

    @Test
    public void tintAlarmsFollowTheStoredActionsOfTheNextDay() throws Exception {
        StandInTintLight tint = new StandInTintLight("C4:BE:84:00:01:02");
        // A stale slot that no stored action matches.
        tint.alarms.put(3, new byte[]{3, 1, 2, 0, 0, 0, 0, 0, 0});
        // Sets the trigger time an hour after now, formatted as HH:mm.
        String time = new SimpleDateFormat("HH:mm").format(new Date(new Date().getTime() + 3600000L));
        Map<String, String> trigger = params("time", time);
        // A LEVEL 50 action repeating at that time is stored for the tint light. It is the only
        // action, so the sync should leave exactly one slot.
        DatabaseHolder.getInstance().getDeviceRepository().saveAction(null, Device.getFakeDevice(tint.address, ""),
                new ActionWithParams(new Action(ActionType.LEVEL, TriggerType.REPEAT_AT), params("level", "50"), trigger));

        GattSteps steps = GattSteps.connect(tint);
        steps.run(DeviceRequest.newSyncAlarms(tint.address));

        assertTrue(tint.log.contains("W ffe5:03"));
        String[] hourMinute = time.split(":");
        assertEquals(1, tint.alarms.size());
        // Byte.parseByte reads "09" as 9, and hours up to 23 and minutes up to 59 fit in a byte.
        // The slot holds slot number 1, the hour and the minute, and ends in the two 0x7F white
        // bytes, which match level 50 in the tint frame above.
        assertArrayEquals(new byte[]{1, Byte.parseByte(hourMinute[0]), Byte.parseByte(hourMinute[1]), 0, 0, 0, 0, 0x7F, 0x7F},
                tint.alarms.get(1));

        // A second sync keeps the matching slot and writes nothing.
        int frames = tint.log.size();
        // The second sync runs on the same session and must send no ffe4 or ffe5 write. The assert
        // message names any frame that breaks this.
        steps.run(DeviceRequest.newSyncAlarms(tint.address));
        for (String frame : tint.log.subList(frames, tint.log.size())) {
            assertFalse(frame, frame.startsWith("W ffe4") || frame.startsWith("W ffe5"));
        }
    }

    @Test
    public void plugIsSwitchedThroughTheWhiteLevel() throws Exception {
        StandInPlug plug = new StandInPlug("C4:BE:84:00:04:01");
        GattSteps steps = GattSteps.connect(plug);
        steps.run(DeviceRequest.newInit(plug.address));
        // The plug offers ON but not LIGHT_COLOR.
        assertFalse(steps.session.driver.getSupportedActions().contains(ActionType.LIGHT_COLOR));
        assertTrue(steps.session.driver.getSupportedActions().contains(ActionType.ON));

        steps.run(DeviceRequest.newInvoke(plug.address, ActionType.ON, params(), null));
        assertTrue(plug.isOn());
        steps.run(DeviceRequest.newInvoke(plug.address, ActionType.OFF, params(), null));
        assertFalse(plug.isOn());
    }

    @Test
    public void nexturnHasNoPinAndTakesFourByteColours() throws Exception {
        StandInNexturnLight bulb = new StandInNexturnLight("C4:BE:84:00:02:01", 0);
        GattSteps steps = GattSteps.connect(bulb);
        assertTrue(steps.session.driver instanceof NexturnDriver);

        steps.run(DeviceRequest.newInit(bulb.address));
        // This driver's first frame is a ffe6 write rather than the login frame, and the PIN
        // status is still ok.
        assertEquals("W ffe6:00", bulb.log.get(0));
        assertEquals("ok", steps.session.getStatusMap().get("pin_status"));

        steps.run(DeviceRequest.newInvoke(bulb.address, ActionType.LIGHT_COLOR, params("color", "#00ff00:100"), null));
        // "#00ff00:100" is written as the four bytes 00 FF 00 00 to ffe5.
        assertEquals("W ffe5:00FF0000", lastWrite(bulb.log));
    }

    @Test
    public void weatherReadingIsDecodedInTheChosenUnits() throws Exception {
        StandInWeatherStation station = new StandInWeatherStation("C4:BE:84:00:03:01");
        GattSteps steps = GattSteps.connect(station);
        assertTrue(steps.session.driver instanceof WeatherDeviceType);

        steps.run(DeviceRequest.newInit(station.address));
        Map<String, String> state = steps.session.getStatusMap();
        assertEquals("25.0", state.get("temperature"));
        assertEquals("34", state.get("humidity"));
        assertEquals("1013.0", state.get("pressure"));
        // "INFO" holds the display text with its unit, and lastUpdate is present after a reading.
        assertEquals("25.0 °C", state.get("INFO"));
        assertTrue(state.containsKey("lastUpdate"));

        // With the unit set to FARENGEIT, a reading of 20.0 °C is reported as 20 × 9 / 5 + 32 =
        // 68.0. The setting only affects readings decoded after it is set.
        SettingsManager.getInstance().setTempMeasure(TemperatureUnit.FARENGEIT);
        station.temperature = 20.0;
        steps.run(DeviceRequest.newGetState(station.address, null));
        assertEquals("68.0", steps.session.getStatusMap().get("temperature"));
    }
}
