/*
 * Wraps a list of LinkedActionWithParams under the field name actions, as ActionList does; the
 * list is stored by reference, not copied.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.cytavex.android.smarthome.data.entity.LinkedActionWithParams;

import java.util.List;

public class LinkedActionList {

    List<LinkedActionWithParams> actions;

    public LinkedActionList(List<LinkedActionWithParams> actions) {
        this.actions = actions;
    }

    public List<LinkedActionWithParams> getActions() {
        return actions;
    }
}
