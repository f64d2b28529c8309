package com.cytavex.android.smarthome.data.entity;

import java.util.Set;

/**
 * A home served by one server: its devices, zones and scenes.
 */
public class Location {

    private String locationId;

    private String name;

    private Set<Device> devices;

    private Set<Zone> zones;

    private Set<Scene> scenes;

    public Location(String locationId, String name, Set<Device> devices, Set<Zone> zones, Set<Scene> scenes) {
        this.locationId = locationId;
        this.name = name;
        this.devices = devices;
        this.zones = zones;
        this.scenes = scenes;
    }

    /**
     * A location that carries only its id, to name it in a call.
     */
    public static Location getFakeLocation(String locationId) {
        return new Location(locationId, null, null, null, null);
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public Set<Device> getAllDevices() {
        return devices;
    }

    public void setAllDevices(Set<Device> devices) {
        this.devices = devices;
    }

    public Set<Zone> getAllZones() {
        return zones;
    }

    public Set<Scene> getAllScenes() {
        return scenes;
    }
}
