/*
 * Wraps a list of ActionWithParams; the constructor keeps the caller's list itself, so later
 * changes to it show through getActions.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.cytavex.android.smarthome.data.entity.ActionWithParams;

import java.util.List;

public class ActionList {

    List<ActionWithParams> actions;

    public ActionList(List<ActionWithParams> actions) {
        this.actions = actions;
    }

    public List<ActionWithParams> getActions() {
        return actions;
    }
}
