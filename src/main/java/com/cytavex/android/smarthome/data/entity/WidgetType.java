package com.cytavex.android.smarthome.data.entity;

/**
 * Kinds of home-screen widget. Stored as toString().
 */
public enum WidgetType {

    WeatherFull;

    /**
     * The type whose toString() is the given text, or null.
     */
    public static WidgetType getType(String text) {
        for (WidgetType type : values()) {
            if (type.toString().equals(text)) {
                return type;
            }
        }
        return null;
    }
}
