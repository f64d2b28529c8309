package unnamed;

/**
 * Temperature units.
 */
public enum TemperatureUnit {

    /**
     * SettingsManager saves this by ordinal, so new constants belong at the end.
     */
    CELSIUS
    , FARENGEIT
}
