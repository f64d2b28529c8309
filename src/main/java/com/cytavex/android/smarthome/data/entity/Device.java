package com.cytavex.android.smarthome.data.entity;

import com.cytavex.android.smarthome.data.control.UIControl;
import com.cytavex.android.smarthome.data.control.UIGraphInfo;

import java.util.EnumSet;
import java.util.List;

/**
 * A device of a location: its id, name, category, the actions it takes, the controls and graphs
 * shown for it and the states it emits. Equal by device id, so a fake device made from an id
 * finds the real one in sets and maps.
 */
public class Device implements IdentifiedEntity {

    private String deviceId;

    private String deviceName;

    private DeviceCategory category;

    private EnumSet<ActionType> availableActions;

    private DeviceProtocol protocol;

    private String pin;

    private List<UIControl> controls;

    private List<UIGraphInfo> graphInfo;

    private List<EmitterInfo> emmitInfo;

    private boolean favorite;

    private boolean incomplete;

    /**
     * Devices built in the app are the Bluetooth ones; the server's come parsed from JSON with
     * their own protocol.
     */
    public Device(DeviceCategory category, String deviceId, String deviceName, EnumSet<ActionType> availableActions) {
        this.category = category;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.availableActions = availableActions;
        this.protocol = DeviceProtocol.BLE;
    }

    /**
     * A device that carries only its id and pin, to look up or update the real one.
     */
    public static Device getFakeDevice(String deviceId, String pin) {
        Device device = new Device(null, deviceId, null, null);
        device.setPin(pin);
        return device;
    }

    @Override
    public String getID() {
        return deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public DeviceCategory getCategory() {
        return category;
    }

    public EnumSet<ActionType> getAvailableActions() {
        return availableActions;
    }

    public DeviceProtocol getProtocol() {
        return protocol;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public List<UIControl> getControls() {
        return controls;
    }

    public void setControls(List<UIControl> controls) {
        this.controls = controls;
    }

    public List<UIGraphInfo> getGraphInfo() {
        return graphInfo;
    }

    public void setGraphInfo(List<UIGraphInfo> graphInfo) {
        this.graphInfo = graphInfo;
    }

    public List<EmitterInfo> getEmmitInfo() {
        return emmitInfo;
    }

    /**
     * True when the device emits states that can trigger actions.
     */
    public boolean isEmmiter() {
        return emmitInfo != null && !emmitInfo.isEmpty();
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * True when the device is known but not reachable in full (no live connection yet).
     */
    public boolean isIncomplete() {
        return incomplete;
    }

    public void markIncomplete() {
        incomplete = true;
    }

    @Override
    public int hashCode() {
        return deviceId == null ? 0 : deviceId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Device))
            return false;
        Device other = (Device) obj;
        if (deviceId == null) {
            return other.deviceId == null;
        }
        return deviceId.equals(other.deviceId);
    }
}
