package com.cytavex.android.smarthome.data.entity;

/**
 * A named set of device actions of a location, applied together. Equal by scene id, as it keys
 * maps of a scene's devices.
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

    @Override
    public int hashCode() {
        return sceneId == null ? 0 : sceneId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Scene other = (Scene) obj;
        if (sceneId == null) {
            return other.sceneId == null;
        }
        return sceneId.equals(other.sceneId);
    }
}
