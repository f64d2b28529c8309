/*
 * Holds a home-screen widget's kind, its int widget id and the id of the device it shows, all
 * fixed in the constructor.
 */
package com.cytavex.android.smarthome.data.entity;

/**
 * A home-screen widget and the device it shows.
 */
public class Widget {

    private final WidgetType type;

    private final int widgetId;

    /**
     * Only the device's id string is kept, not a Device.
     */
    private final String deviceId;

    public Widget(WidgetType type, int widgetId, String deviceId) {
        this.type = type;
        this.widgetId = widgetId;
        this.deviceId = deviceId;
    }

    public WidgetType getType() {
        return type;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
