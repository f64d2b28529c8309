package com.cytavex.android.smarthome.data.entity;

/**
 * When an action runs: now, once at a date and time, daily at a time, or on a device state.
 */
public enum TriggerType {

    IMMEDIATE,

    ONCE_AT,

    REPEAT_AT,

    ON_STATE
}
