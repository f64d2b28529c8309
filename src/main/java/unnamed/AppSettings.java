/*
 * Holds process-wide display units and a refresh interval in static fields that other classes read
 * and assign directly. LocalSettingsFragment fills them from SettingsManager, and SaveSettingsTask
 * writes them back.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class AppSettings {

    public static TemperatureUnit temperatureUnit = TemperatureUnit.CELSIUS;
    public static PressureUnit pressureUnit = PressureUnit.MM_HG;

    public static long defaultId = 1;

    /**
     * Milliseconds: 30 * 60 * 1000 = 1,800,000, which is thirty minutes.
     */
    public static long refreshInterval = 30 * 60 * 1000;


    /**
     * Null is ignored and the previous unit stays in place; setTemperatureUnit does the same.
     */
    public static void setPressureUnit(PressureUnit pressureUnit) {
        if (null != pressureUnit) {
            AppSettings.pressureUnit = pressureUnit;
        }
    }

    public static void setTemperatureUnit(TemperatureUnit temperatureUnit) {
        if (null != temperatureUnit) {
            AppSettings.temperatureUnit = temperatureUnit;
        }
    }

    public static void setRefreshInterval(long refreshInterval) {
        AppSettings.refreshInterval = refreshInterval;
    }

    /**
     * Builds a new map holding the three values as strings under the keys refresh, temp and press;
     * units use their toString form.
     */
    public static Map<String, String> toMap() {
        Map<String, String> result = new HashMap<>();
        result.put("refresh", String.valueOf(refreshInterval));
        result.put("temp", temperatureUnit.toString());
        result.put("press", pressureUnit.toString());
        return result;
    }
}
