/*
 * Lists the control kinds that a UIControl's type field can hold.
 */
package com.cytavex.android.smarthome.data.control;

public enum UIControlType {
    PROGRESS, TEXTVIEW, COLOR_PICKER, BRIGHTNESS, WEATHER, PLUG, SENSOR,
    CYTAVEX_PIR, CYTAVEX_DOOR_SENSOR, CYTAVEX_GAS,
    COLOR_PICKER_WARM_COLD,LEVEL_WARM_COLD, CYTAVEX_SIREN,
    CYTAVEX_PLUG
    
}
