package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.cytavex.android.smarthome.data.entity.admin.User;

import java.util.List;

/**
 * Wraps the users the server returns.
 */
public class UserList {

    List<User> users;

    public List<User> getUsers() {
        return users;
    }
}
