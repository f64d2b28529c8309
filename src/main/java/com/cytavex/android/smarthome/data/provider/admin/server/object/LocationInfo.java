/*
 * Public mutable fields with no constructor; both stay null until assigned.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

public class LocationInfo {

    public String name;
    public String[] users;
}
