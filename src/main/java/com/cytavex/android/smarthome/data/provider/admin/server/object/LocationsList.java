/*
 * Wraps a string-to-string map of locations; keys and values are kept exactly as supplied, without
 * copying.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

import java.util.Map;

public class LocationsList {
    Map<String, String> locations;

    public LocationsList(Map<String, String> locations){
        this.locations = locations;
    }

    public Map<String, String> getLocations() {
        return locations;
    }
}
