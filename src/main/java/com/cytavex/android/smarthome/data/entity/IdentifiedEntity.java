package com.cytavex.android.smarthome.data.entity;

/**
 * An entity known by a string id, as permission checks and lists look it up.
 */
public interface IdentifiedEntity {

    String getID();
}
