/*
 * Lists the setting kinds a control may carry, as lowercase constant names.
 */
package com.cytavex.android.smarthome.data.control;

public enum UIControlSettingType {

    temperature, humidity, pressure, celsius,

    color
    
}
