/*
 * Holds CategoryAction entries in field actions, kept as the caller's list rather than a copy;
 * getActions returns that same list.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.cytavex.android.smarthome.data.entity.CategoryAction;

import java.util.List;

public class SceneTemplateActionsList {

    List<CategoryAction> actions;

    public SceneTemplateActionsList(List<CategoryAction> actions){
        this.actions  = actions;
    }

    public List<CategoryAction> getActions() {
        return actions;
    }
}
