package com.cytavex.android.smarthome.data.entity;

import java.util.Date;
import java.util.Map;

/**
 * One event of the history: a device's state change or a scene applied, with its time. Ordered by
 * time, oldest first.
 */
public class LogEntry implements Comparable<LogEntry> {

    /**
     * What happened. The ordinal is stored in SQLite, so the order is fixed.
     */
    public enum LogItemType {

        DEVICE_STATUS_CHANGED,

        SCENE_APPLYIED
    }

    private LogItemType type;

    private Date dateAndTime;

    private Object linkedObject;

    private Map<String, String> state;

    public LogEntry(LogItemType type, Date dateAndTime, Object linkedObject, Map<String, String> state) {
        this.type = type;
        this.dateAndTime = dateAndTime;
        this.linkedObject = linkedObject;
        this.state = state;
    }

    public LogItemType getType() {
        return type;
    }

    public Date getDateAndTime() {
        return dateAndTime;
    }

    /**
     * The Device or Scene the entry is about.
     */
    public Object getLinkedObject() {
        return linkedObject;
    }

    public void setLinkedObject(Object linkedObject) {
        this.linkedObject = linkedObject;
    }

    public Map<String, String> getState() {
        return state;
    }

    @Override
    public int compareTo(LogEntry another) {
        return dateAndTime.compareTo(another.dateAndTime);
    }
}
