/*
 * Lists the operations an action can request, from switching and light colour to level, PIN
 * handling, locking, presets and refresh.
 */
package com.cytavex.android.smarthome.data.entity;

public enum ActionType {
    
    ON,
    
    OFF,
    
    LIGHT_ON,
    
    LIGHT_OFF,
    
    LIGHT_COLOR,
    
    OPEN,
    
    CLOSE,
    
    PLAY,
    
    STOP,
    
    LEVEL,
    
    SET_PIN,
    CHANGE_PIN,
    CLEAR_PIN,
    PIN_STATUS,
    
    RECONNECT,
    
    LOCK,

    UNLOCK,
    
    REFRESH,

    LEVEL_WITH_WARM_COLD,
    
    RUN_PRESET,
    
    LIGHT_RAW_COLOR,
    
    DUMMY_IF_STATE_THEN
    
}
