/*
 * Kinds of administrable object, each fixed to the set of action types that apply to it; DEVICE,
 * for example, has CHANGE_STATE but no DELETE.
 */
package com.cytavex.android.smarthome.data.entity.admin;

import java.util.EnumSet;

public enum ObjectType {
    USER(EnumSet.of(ActionType.CREATE, ActionType.EDIT, ActionType.DELETE, ActionType.VIEW)),
    ROLE(EnumSet.of(ActionType.CREATE, ActionType.EDIT, ActionType.DELETE, ActionType.VIEW)),
    RULE(EnumSet.of(ActionType.CREATE, ActionType.EDIT, ActionType.DELETE, ActionType.VIEW)),
    ZONE(EnumSet.of(ActionType.CREATE, ActionType.EDIT, ActionType.DELETE, ActionType.VIEW, ActionType.ASSIGN)),
    DEVICE(EnumSet.of(ActionType.CREATE, ActionType.EDIT, ActionType.VIEW, ActionType.CHANGE_STATE)),
    SCENE(EnumSet.of(ActionType.CREATE, ActionType.EDIT, ActionType.DELETE, ActionType.VIEW, ActionType.CHANGE_STATE)),
    SCENE_TEMPLATE(EnumSet.of(ActionType.CREATE, ActionType.EDIT, ActionType.DELETE, ActionType.VIEW));
    private EnumSet<ActionType> actions;

    ObjectType(EnumSet<ActionType> actions) {
        this.actions = actions;
    }

    public final EnumSet<ActionType> getActions() {
        // Returns a fresh copy so callers cannot alter the set that every user of this constant
        // shares.
        return EnumSet.copyOf(actions);
    }

}
