/*
 * Holds a list of LogEntry in field log; the constructor keeps the caller's list reference.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.List;

public class LogList {
    List<LogEntry> log;

    public LogList(List<LogEntry> log) {
        this.log = log;
    }

    public List<LogEntry> getLog() {
        return log;
    }
}
