/*
 * Holds a server user's login, password, admin and active flags and the roles and rules behind its
 * permissions; getID turns the numeric id into the string id.
 */
package com.cytavex.android.smarthome.data.entity.admin;

import com.cytavex.android.smarthome.data.entity.IdentifiedEntity;

import java.util.List;

/**
 * A user of the server, with the roles and rules that give its permissions.
 */
public class User implements IdentifiedEntity {

    /**
     * Null until assigned; nothing in this class assigns it.
     */
    private Long userId;
    private String login;
    private String password;
    private boolean admin;
    /**
     * Written by setActive; no getter in this class reads it.
     */
    private int isActive;
    private List<Role> roles;
    private List<Rule> rules;

    /**
     * Leaves userId, roles and rules null and isActive at 0.
     */
    public User(String login, String password, boolean admin) {
        this.login = login;
        this.password = password;
        this.admin = admin;
    }

    public Long getUserId() {
        return userId;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setActive(int active) {
        isActive = active;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    @Override
    public String getID() {
        // A user with no id yet yields null rather than the text "null".
        if (userId == null) {
            return null;
        }
        // For example userId 42 gives "42".
        return userId.toString();
    }
}
