/*
 * An ActionWithParams that also records a DeviceCategory, fixed at construction; equality and
 * ordering still come from the parent.
 */
package com.cytavex.android.smarthome.data.entity;

import java.util.Map;

public class CategoryAction extends ActionWithParams {
    
    private final DeviceCategory category;

    /**
     * Without an explicit id, the item gets NEW_ITEM_ID from the parent constructor.
     */
    public CategoryAction(Action action, Map<String, String> actionParams, Map<String, String> triggerParams,
            DeviceCategory category) {
        super(action, actionParams, triggerParams); 
        this.category = category;
    }
    

    public CategoryAction(Action action, Map<String, String> actionParams, Map<String, String> triggerParams,
            DeviceCategory category, String id) {
        super(action, actionParams, triggerParams, id);
        this.category = category;
    }
    

    public DeviceCategory getCategory() {
        return category;
    }

}
