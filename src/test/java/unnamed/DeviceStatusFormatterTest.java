/*
 * Feeds DeviceStatusFormatter.buildStatus state maps built from alternating keys and values, for a
 * plain lamp or for a door with emitted states. It checks the title, text, colour and styled text
 * that come back. Each test covers one kind of state: a colour string, raw colour channels, a
 * level, weather readings, an emitted state or an on/off flag. The zero-brightness cases and the
 * order of precedence between kinds are included.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cytavex.android.smarthome.Application;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * How a device's state turns into the info text of its row in the device list.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusFormatterTest {
    private final Context context = Application.getAppContext();
    private final Device lamp = new Gson().fromJson("{\"deviceId\":\"d1\",\"deviceName\":\"Lamp\"}", Device.class);

    /**
     * Arguments pair up as key, value, key, value; with an odd count, reading i + 1 goes past the
     * end and throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> state(String... keysAndValues) {
        Map<String, String> state = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            state.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return state;
    }

    @Test
    public void colourShowsItsColourAndBrightness() {
        // In "#ff8800:40" the part before the colon is the colour, which comes back with full
        // alpha as 0xffff8800, and the part after it is the brightness, shown as 40%.
        DeviceStatus status = DeviceStatusFormatter.buildStatus(state("color", "#ff8800:40"), context, lamp);
        assertEquals(context.getString(R.string.notification_color), status.title);
        assertEquals(context.getString(R.string.notification_brightness) + " 40%", status.text);
        assertEquals(0xffff8800, status.color.intValue());
    }

    @Test
    public void colourAtZeroBrightnessIsOff() {
        // A brightness of 0 makes the text read off and leaves no colour at all.
        DeviceStatus status = DeviceStatusFormatter.buildStatus(state("color", "#ff8800:0"), context, lamp);
        assertEquals(context.getString(R.string.action_type_off), status.text);
        assertNull(status.color);
    }

    @Test
    public void whiteWithWarmthShowsWarmth() {
        // White with a warmth entry is titled by warmth rather than by colour, while the text
        // still carries the brightness.
        DeviceStatus status = DeviceStatusFormatter.buildStatus(state("color", "#ffffff:70", "warmth", "30"), context, lamp);
        assertEquals(context.getString(R.string.notification_warmth), status.title);
        assertEquals(context.getString(R.string.notification_brightness) + " 70%", status.text);
    }

    @Test
    public void rawChannelsMergeWhiteIntoEachChannel() {
        DeviceStatus status = DeviceStatusFormatter.buildStatus(
                state("color_r", "128", "color_g", "0", "color_b", "5", "color_w", "64", "warmth", "20"), context, lamp);
        // The white value is added to each channel: 128+64 gives 0xc0, 0+64 gives 0x40 and 5+64
        // gives 0x45, under full alpha. The text lists the raw channels and then the warmth as a
        // percentage.
        assertEquals(0xffc04045, status.color.intValue());
        assertEquals("128,0,5,64 " + context.getString(R.string.notification_warmth) + " 20%", status.text);
    }

    @Test
    public void levelZeroIsOffAndOtherLevelsShowBrightness() {
        // A level of 0 reads as off; any other level is shown as a brightness percentage.
        assertEquals(context.getString(R.string.action_type_off),
                DeviceStatusFormatter.buildStatus(state("level", "0"), context, lamp).text);
        assertEquals(context.getString(R.string.notification_brightness) + " 55%",
                DeviceStatusFormatter.buildStatus(state("level", "55"), context, lamp).text);
    }

    @Test
    public void weatherReadingsAreJoinedWithTheirUnits() {
        DeviceStatus status = DeviceStatusFormatter.buildStatus(
                state("temperature", "21.5", "humidity", "40", "pressure", "1013"), context, lamp);
        // Readings are joined by " / " with their units, and the styled text ends in a space.
        assertEquals("21.5\u00B0C / 40% / 1013 hPa ", status.styledText.toString());
    }

    @Test
    public void emittedStateShowsItsCaption() {
        Device door = new Gson().fromJson("{\"deviceId\":\"d2\",\"emmitInfo\":[{\"stateName\":\"door\","
                + "\"stateValue\":\"open\",\"nameKey\":\"state_alarm_open\"}]}", Device.class);
        // The door's emitted info maps door=open to a caption, and that caption wins over the ON
        // flag that is also present.
        DeviceStatus status = DeviceStatusFormatter.buildStatus(state("door", "open", "ON", "true"), context, door);
        assertEquals(context.getString(R.string.state_alarm_open), status.text);
    }

    @Test
    public void onOffStateShowsOnOrOff() {
        // "TRUE" in capitals still reads as on, while a value like "no" reads as off.
        assertEquals(context.getString(R.string.action_type_on),
                DeviceStatusFormatter.buildStatus(state("ON", "TRUE"), context, lamp).text);
        assertEquals(context.getString(R.string.action_type_off),
                DeviceStatusFormatter.buildStatus(state("ON", "no"), context, lamp).text);
    }
}
