package com.cytavex.android.smarthome.data.provider.admin.server.object;

import java.util.Map;

/**
 * Wraps the server's settings as key/value pairs. The map is stored as passed, not copied.
 */
public class SettingsParams {

    Map<String, String> params;

    public SettingsParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
