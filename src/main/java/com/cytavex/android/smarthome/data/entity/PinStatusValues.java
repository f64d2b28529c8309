/*
 * The two values a PIN status can report: ok and wrong.
 */
package com.cytavex.android.smarthome.data.entity;

public class PinStatusValues {

    public static final String PIN_OK = "ok";

    public static final String PIN_WRONG = "wrong";
}
