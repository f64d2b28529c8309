/*
 * Effect of a Rule: whether it allows or forbids its action.
 */
package com.cytavex.android.smarthome.data.entity.admin;

public enum RuleType {
    GRANT, DENY
}
