/*
 * Wraps a category name as a value whose equality and hash use only the name, so equal names, or
 * two nulls, match in sets and maps.
 */
package com.cytavex.android.smarthome.data.entity;

/**
 * A device's kind, by name (see Category). Equal by name.
 */
public class DeviceCategory {

    private final String name;

    public DeviceCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals a plain one.
        if (getClass() != obj.getClass())
            return false;
        DeviceCategory other = (DeviceCategory) obj;
        if (name == null) {
            return other.name == null;
        }
        return name.equals(other.name);
    }
}
