package com.cytavex.android.smarthome.data.entity;

/**
 * Kinds of light preset. The ordinal is stored in SQLite, so the order is fixed.
 */
public enum PresetType {

    IMMEDIATE_COLOR,

    INCREASE_LEVEL_OF_COLOR,

    DECREASE_LEVEL_OF_COLOR,

    SET_COLOR_AFTER_TIME
}
