/*
 * Kinds of operation an Action can name for an object type.
 */
package com.cytavex.android.smarthome.data.entity.admin;

public enum  ActionType {
    CREATE, EDIT, DELETE, CHANGE_STATE, VIEW, ASSIGN;
}
