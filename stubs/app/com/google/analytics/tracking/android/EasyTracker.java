// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.EasyTracker, which no
// registry serves. It has only the members the app calls, and it sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Analytics tracker of the app; this stand-in accepts every call and reports nothing.
 */
public class EasyTracker {

    private static EasyTracker instance;

    private EasyTracker() {
    }

    /**
     * The one tracker of the process.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) instance = new EasyTracker();
        return instance;
    }

    /**
     * Marks the start of an activity's visible time; nothing is recorded.
     */
    public void activityStart(Activity activity) {
    }

    /**
     * Marks the end of an activity's visible time; nothing is recorded.
     */
    public void activityStop(Activity activity) {
    }

    /**
     * Takes a hit built by MapBuilder; nothing is sent.
     */
    public void send(Map<String, String> parameters) {
    }
}
