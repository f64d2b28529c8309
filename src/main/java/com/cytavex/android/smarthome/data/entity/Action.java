/*
 * Pairs an action type with a trigger type; either may be null.
 */
package com.cytavex.android.smarthome.data.entity;

public class Action {
    
    private final ActionType type;
    
    private final TriggerType trigger;

    public Action(ActionType type, TriggerType trigger) {
        super();
        this.type = type;
        this.trigger = trigger;
    }
    
    public ActionType getType() {
        // Through the getters, a null type reads as ON and a null trigger as IMMEDIATE.
        return type == null ? ActionType.ON : type;
    }
    
    public TriggerType getTrigger() {
        return trigger == null ? TriggerType.IMMEDIATE : trigger; 
    }
    
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((trigger == null) ? 0 : trigger.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Action other = (Action) obj;
        // equals and hashCode use the raw fields, not the defaulted getters, so an Action built
        // with a null type is not equal to one built with ON, even though getType returns ON for
        // both.
        if (trigger != other.trigger)
            return false;
        if (type != other.type)
            return false;
        return true;
    }
}
