/*
 * Mutable role entity holding an id, a name, an active flag and a list of permission rules.
 * Identity for equals, hashCode and getID rests on roleId alone, so two roles with the same id
 * compare equal whatever their names or rules.
 */
package com.cytavex.android.smarthome.data.entity.admin;

import com.cytavex.android.smarthome.data.entity.IdentifiedEntity;

import java.util.ArrayList;
import java.util.List;

public class Role implements IdentifiedEntity {

    private Long roleId;
    private String name;
    private List<Rule> rules;
    /**
     * Only the value 1 counts as active; constructors that do not set it leave it 0.
     */
    private int isActive;

    public Role(Long roleId, String name) {
        this.roleId = roleId;
        this.name = name;
    }

    public Role(Long roleId, String name, List<Rule> rules) {
        this.roleId = roleId;
        this.name = name;
        this.rules = rules;
    }

    public Role(Long roleId, String name, int isActive) {
        this.roleId = roleId;
        this.name = name;
        this.isActive = isActive;
    }

    public Long getRoleId() {
        return roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public boolean isActive() {
        return isActive == 1;
    }

    public void setActive(int active) {
        isActive = active;
    }

    /**
     * Creates the list on first use because two constructors leave rules null; a list passed to
     * the list constructor is added to directly, so it must accept additions.
     */
    public void addRule(Rule rule) {
        if (rules == null) {
            rules = new ArrayList<>();
        }
        rules.add(rule);
    }

    public void removeRule(Rule rule) {
        // A null list means there is nothing to remove; since Rule equality is by ruleId, the
        // first rule with the same id is removed.
        if (rules == null) return;
        if (rules.contains(rule)) {
            rules.remove(rule);
        }
    }

    /**
     * May return null when no rules were ever set or added.
     */
    public List<Rule> getRules() {
        return rules;
    }

    @Override
    public String getID() {
        if (roleId == null) {
            return null;
        }
        return roleId.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((roleId == null) ? 0 : roleId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Role other = (Role) obj;
        if (roleId == null) {
            if (other.roleId != null) {
                return false;
            }
        } else if (!roleId.equals(other.roleId)) {
            return false;
        }
        return true;
    }

}
