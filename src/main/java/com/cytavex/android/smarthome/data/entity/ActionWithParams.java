/*
 * An action together with its parameter map, its trigger-parameter map and a string id. Identity
 * rests on the id alone, and NEW_ITEM_ID marks an item that has not yet been given one.
 * getNextTrigger turns the trigger type and its date and time parameters into an epoch time in
 * milliseconds. compareTo orders items by that value, so timed items sort by when they next fire.
 */
package com.cytavex.android.smarthome.data.entity;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

public class ActionWithParams implements Comparable<ActionWithParams> {

    /**
     * Placeholder id given by the three-argument constructor; isNewItem tests for it.
     */
    public final static String NEW_ITEM_ID = "---NO_ID---";

    private Map<String, String> actionParams;

    private Map<String, String> triggerParams;

    private final Action action;

    /**
     * Public and mutable, and hashCode depends on it, so changing it while the item is in a hash
     * set or used as a map key makes it unreachable there.
     */
    public String id;

    public ActionWithParams(Action action, Map<String, String> actionParams,Map<String, String> triggerParams) {
        this.action = action;
        this.actionParams = actionParams;
        this.triggerParams = triggerParams;
        id = NEW_ITEM_ID;
    }
    

    public ActionWithParams(Action action, Map<String, String> actionParams, Map<String, String> triggerParams, String id) {
        this.action = action;
        this.actionParams = actionParams;
        this.triggerParams = triggerParams;
        this.id = id;
    }

    public Map<String, String> getActionParams() {
        return actionParams;
    }

    public void setActionParams(Map<String, String> actionParams) {
        this.actionParams = actionParams;
    }

    public Map<String, String> getTriggerParams() {
        return triggerParams;
    }

    public void setTriggerParams(Map<String, String> triggerParams) {
        this.triggerParams = triggerParams;
    }

    public Action getAction() {
        return action;
    }
    
    public String getId() {
        return id;
    }

    public boolean isNewItem() {
        return NEW_ITEM_ID.equals(id);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the id takes part, so two items with the same id are equal whatever their action or
        // parameters.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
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
        ActionWithParams other = (ActionWithParams) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public long getNextTrigger(){
        // Immediate and state-triggered actions have no clock time and return 0, which sorts them
        // before any timed item.
        if(action.getTrigger().equals(TriggerType.IMMEDIATE)){
            return 0;
        }
        if(action.getTrigger().equals(TriggerType.ON_STATE)){
            return 0;
        }
        if(action.getTrigger().equals(TriggerType.ONCE_AT)){
            try {
                // Joins the date and time parameters as dd.MM.yyyy HH:mm and parses the result; a
                // missing key puts the word null into the text, which the pattern cannot parse.
                Date triggerDate =DateTime.fullDateFormat.parse(getTriggerParams().get(CommonTriggerKeys.TRIGGER_TYPE_DATE) + " " + getTriggerParams().get(CommonTriggerKeys.TRIGGER_TYPE_TIME) );
                if(triggerDate.getTime()  < new Date().getTime()){
                    // A date already in the past is moved 100 years of 365 days ahead,
                    // 3,153,600,000,000 ms, which needs the long literal; it then sorts after
                    // every pending item.
                    return triggerDate.getTime() + 1000L*60*60*24*365*100;
                }else{
                    return triggerDate.getTime();
                }
            } catch (ParseException e) {
                // After a parse failure, control falls through to the later checks and the method
                // returns 0.
                e.printStackTrace();
            }
        }
        if(action.getTrigger().equals(TriggerType.REPEAT_AT)){

            try {
                // Builds today's date at the stored time, so only the time parameter is read.
                Date triggerDate = DateTime.fullDateFormat.parse(
                        DateTime.dateFormat.format(new Date())
                                + " " + getTriggerParams().get(CommonTriggerKeys.TRIGGER_TYPE_TIME) );

                if(triggerDate.getTime() < new Date().getTime()){
                    // If that time has already passed today, the next run is 24 hours later;
                    // 1000*60*60*24 is 86,400,000, which still fits in an int.
                    return triggerDate.getTime() + 1000*60*60*24;
                }else{
                    return triggerDate.getTime( );
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public boolean wasTriggered(){
        // Only one-off timed actions can have fired: the result is true once their date and time
        // lie in the past, and false for every other trigger or an unparsable date.
        if(action.getTrigger().equals(TriggerType.ONCE_AT)){
            try {
                Date triggerDate = DateTime.fullDateFormat.parse(getTriggerParams().get(CommonTriggerKeys.TRIGGER_TYPE_DATE) + " " + getTriggerParams().get(CommonTriggerKeys.TRIGGER_TYPE_TIME) );
                return triggerDate.getTime() < new Date().getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    @Override
    public int compareTo(ActionWithParams another) {
        // The difference is reduced to its sign instead of being cast to int, because two epoch
        // times can differ by more than an int can hold.
        long diff = getNextTrigger() - another.getNextTrigger();
        return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
    }
}
