/*
 * Wraps a list of DeviceAction in field actions; SceneTemplateActionsList has the same shape but
 * holds CategoryAction.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.cytavex.android.smarthome.data.entity.DeviceAction;

import java.util.List;

public class SceneActionsList {

    List<DeviceAction> actions;

    public SceneActionsList(List<DeviceAction> actions){
        this.actions  = actions;
    }

    public List<DeviceAction> getActions() {
        return actions;
    }
}
