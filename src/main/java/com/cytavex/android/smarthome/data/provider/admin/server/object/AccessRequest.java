/*
 * Carries an object type, an action type and an optional object id, all set through a constructor
 * and read back through getters; nothing here checks or combines them.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

public class AccessRequest{
    ObjectType objcetType;
    ActionType actiontype;
    String objectId;

    public AccessRequest(ObjectType objcetType, ActionType actiontype, String objectId) {
        this.objcetType = objcetType;
        this.actiontype = actiontype;
        this.objectId = objectId;
    }

    /**
     * This form leaves objectId null, so getObjectId returns null for requests built this way.
     */
    public AccessRequest(ObjectType objcetType, ActionType actiontype) {
        this.objcetType = objcetType;
        this.actiontype = actiontype;
    }

    public ObjectType getObjcetType() {
        return objcetType;
    }

    public ActionType getActiontype() {
        return actiontype;
    }

    public String getObjectId() {
        return objectId;
    }
}
