/*
 * Distinguishes graphs of boolean values from graphs of double values.
 */
package com.cytavex.android.smarthome.data.control;

public enum UIGraphType {
    
    BOOLEAN_VALUE,
    
    DOUBLE_VALUE;
    
}
