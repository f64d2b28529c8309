// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.MapBuilder, which no
// registry serves. It has only the members the app calls; the hits it builds are sent nowhere.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of one analytics hit.
 */
public class MapBuilder {

    private final Map<String, String> parameters = new HashMap<String, String>();

    /**
     * An event hit; null label or value are left out.
     */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.put("category", category);
        builder.put("action", action);
        builder.put("label", label);
        builder.put("value", value == null ? null : value.toString());
        return builder;
    }

    private void put(String key, String value) {
        if (value != null) parameters.put(key, value);
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(parameters);
    }
}
