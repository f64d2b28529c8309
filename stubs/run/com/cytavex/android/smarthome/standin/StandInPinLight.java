package com.cytavex.android.smarthome.standin;

import android.os.SystemClock;

/**
 * Stands in for the PIN-protected control channel that Cytavex lights share (the app's BulbDriver
 * and LightDevice "Tint" drivers, and the plug): 9-byte frames written to the control
 * characteristic ffe1 of service fe02, and the PIN state read from ffe3.
 *
 * 21 d0 d1 d2 d3 … logs the connection in when the four digits are the PIN (default 0000);
 * ffe3 then reads 00, otherwise 01. 24 d0..d3 … sets a new PIN and 14 … a colour, both only when
 * logged in. 20 … clears the PIN back to 0000, accepted only within 30 s after powerCycle() (the
 * physical step the app's clear-PIN dialog asks for) unless requirePowerCycleToClearPin is off.
 * A login lasts for one connection. ffd0 answers [0, 0, capability].
 */
public abstract class StandInPinLight extends StandInBleDevice {
    static final int CONTROL = 0xffe1;
    static final int PIN_STATE = 0xffe3;
    static final int INFO = 0xffd0;
    static final long CLEAR_WINDOW_MS = 30000L;

    /** Four digits. */
    public String pin = "0000";
    public boolean loggedIn;
    /** ffd0[2]: what the light can do (the drivers read 1 as white only). */
    public int capability;
    public boolean requirePowerCycleToClearPin = true;
    /** Last speed frame 15 … (BulbDriver sends 0). */
    public int speed = -1;
    private long clearWindowEnd = -1;

    protected StandInPinLight(String address, String name, int capability) {
        super(address, name);
        this.capability = capability;
    }

    /** Sets the colour from a 14 … frame. */
    protected abstract void onColorFrame(byte[] frame);

    /** Switched off and on at the wall: the link drops and the PIN may be cleared for 30 s. */
    public synchronized void powerCycle() {
        dropConnection();
        clearWindowEnd = SystemClock.uptimeMillis() + CLEAR_WINDOW_MS;
    }

    public synchronized void setPin(String pin) {
        this.pin = pin;
    }

    public synchronized String pin() {
        return pin;
    }

    @Override
    protected void onLinkDropped() {
        loggedIn = false;
    }

    @Override
    protected byte[] answerRead(java.util.UUID characteristic) {
        if (characteristic.equals(uuid16(PIN_STATE))) {
            return new byte[]{(byte) (loggedIn ? 0 : 1)};
        }
        if (characteristic.equals(uuid16(INFO))) {
            return new byte[]{0, 0, (byte) capability};
        }
        return new byte[]{0};
    }

    @Override
    protected void onWrite(java.util.UUID characteristic, byte[] value) {
        if (!characteristic.equals(uuid16(CONTROL)) || value == null || value.length == 0) {
            return;
        }
        switch (value[0]) {
            case 0x21:
                loggedIn = digits(value).equals(pin);
                break;
            case 0x24:
                if (loggedIn) {
                    pin = digits(value);
                }
                break;
            case 0x20:
                if (!requirePowerCycleToClearPin || SystemClock.uptimeMillis() <= clearWindowEnd) {
                    pin = "0000";
                    loggedIn = false;
                }
                break;
            case 0x15:
                if (loggedIn) {
                    speed = value[1] & 0xFF;
                }
                break;
            case 0x14:
                if (loggedIn) {
                    onColorFrame(value);
                }
                break;
            default:
                break;
        }
    }

    static String digits(byte[] frame) {
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i <= 4 && i < frame.length; i++) {
            builder.append(frame[i]);
        }
        return builder.toString();
    }
}
