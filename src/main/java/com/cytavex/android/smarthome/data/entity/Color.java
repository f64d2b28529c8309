/*
 * Holds a colour name and a brightness, both as strings, set once in the constructor and only read
 * afterwards.
 */
package com.cytavex.android.smarthome.data.entity;

public class Color {

    /** Color name in string*/
    private String colorName;

    /** Brightness value*/
    private String brightness;

    public Color(String colorName, String bright){
        this.colorName = colorName;
        this.brightness = bright;
    }

    public String getColorName() {
        return this.colorName;
    }

    public String getBrightness() {
        return this.brightness;
    }

}
