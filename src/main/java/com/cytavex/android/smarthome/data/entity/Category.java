/*
 * String keys for the device categories weather, light, plug and sensor.
 */
package com.cytavex.android.smarthome.data.entity;

public class Category {
    
    public static final String CATEGORY_WEATHER = "weather";
    
    public static final String CATEGORY_LIGHT = "light";
    
    public static final String CATEGORY_PLUG = "plug";
    
    public static final String CATEGORY_SENSOR = "sensor";
    
}
