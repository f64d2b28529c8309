/*
 * Immutable permission target that pairs an action type and an object type with one object UID;
 * ALL and ANY are reserved UID markers.
 */
package com.cytavex.android.smarthome.data.entity.admin;

public class Action {
    public static final String ALL = "--ALL--";
    public static final String ANY = "--ANY--";
    /**
     * The only constructor always overwrites this default, even with null.
     */
    String objectUID = ALL;
    ActionType actionType;
    ObjectType objectType;

    public Action(ActionType actionType, ObjectType objectType, String objectUID) {
        this.actionType = actionType;
        this.objectType = objectType;
        this.objectUID = objectUID;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public String getObjectUID() {
        return objectUID;
    }

}
