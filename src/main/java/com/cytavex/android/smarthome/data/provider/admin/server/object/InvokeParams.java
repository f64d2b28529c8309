/*
 * Pairs an ActionType with a map of string parameters. This ActionType is data.entity.ActionType,
 * not the admin ActionType used by AccessRequest.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.cytavex.android.smarthome.data.entity.ActionType;

import java.util.Map;

public class InvokeParams {

    ActionType actionType;
    Map<String, String> actionParams;

    public InvokeParams(ActionType actionType, Map<String, String> actionParams) {
        this.actionType = actionType;
        this.actionParams = actionParams;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public Map<String, String> getActionParams() {
        return actionParams;
    }
}
