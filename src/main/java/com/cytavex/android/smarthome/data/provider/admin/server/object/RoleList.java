package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.cytavex.android.smarthome.data.entity.admin.Role;

import java.util.List;

/**
 * Wraps the roles the server returns.
 */
public class RoleList {

    List<Role> roles;

    public List<Role> getRoles() {
        return roles;
    }
}
