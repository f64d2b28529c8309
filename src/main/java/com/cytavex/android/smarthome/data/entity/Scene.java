package com.cytavex.android.smarthome.data.entity;

/**
 * A named set of device actions of a location, applied together.
 */
public class Scene implements IdentifiedEntity {

    private Location location;

    private String sceneId;

    private String name;

    public Scene(Location location, String sceneId, String name) {
        this.location = location;
        this.sceneId = sceneId;
        this.name = name;
    }

    @Override
    public String getID() {
        return sceneId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }
}
