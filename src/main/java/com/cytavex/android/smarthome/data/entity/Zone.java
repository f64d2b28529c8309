/*
 * Holds a zone's id, name, location and device set; the name and devices can be replaced, while
 * nothing in this class assigns zoneId or location.
 */
package com.cytavex.android.smarthome.data.entity;

import java.util.Set;

/**
 * A named group of a location's devices, such as a room.
 */
public class Zone implements IdentifiedEntity {

    private String zoneId;

    private String name;

    private Location location;

    /**
     * Devices compare by device id, so the set keeps at most one per id.
     */
    private Set<Device> devices;

    @Override
    public String getID() {
        return zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Location getLocation() {
        return location;
    }

    public Set<Device> getDevices() {
        return devices;
    }

    public void setDevices(Set<Device> devices) {
        this.devices = devices;
    }
}
