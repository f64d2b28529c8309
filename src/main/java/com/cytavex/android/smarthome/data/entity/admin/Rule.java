/*
 * Permission rule entity that grants or denies one Action, identified by ruleId for getID, equals
 * and hashCode. Neither constructor sets the owning role id or user id; they are attached
 * afterwards through setters.
 */
package com.cytavex.android.smarthome.data.entity.admin;

import com.cytavex.android.smarthome.data.entity.IdentifiedEntity;

public class Rule implements IdentifiedEntity {

    /**
     * Both owner ids stay null until setRoleId or setUserId is called.
     */
    private Long roleId;
    private Long userId;
    private Long ruleId;
    private RuleType ruleType;
    private Action action;

    public Rule(Long ruleId, RuleType ruleType, Action action) {
        this.ruleId = ruleId;
        this.ruleType = ruleType;
        this.action = action;
    }

    public Rule(Long ruleId, RuleType ruleType, ActionType actionType,
                ObjectType objectType, String objectId) {
        this.ruleId = ruleId;
        this.ruleType = ruleType;
        // Wraps the three target parts in a new Action, giving the same shape as the constructor
        // that takes an Action.
        this.action = new Action(actionType, objectType, objectId);
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public RuleType getRuleType() {
        return ruleType;
    }

    public Action getAction() {
        return action;
    }

    @Override
    public String getID() {
        if (ruleId == null) {
            return null;
        }
        return ruleId.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only ruleId enters the hash, matching equals; a null id hashes as 31, and equals treats
        // any two rules with null ids as equal.
        result = prime * result + ((ruleId == null) ? 0 : ruleId.hashCode());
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
        Rule other = (Rule) obj;
        if (ruleId == null) {
            if (other.ruleId != null) {
                return false;
            }
        } else if (!ruleId.equals(other.ruleId)) {
            return false;
        }
        return true;
    }

}
