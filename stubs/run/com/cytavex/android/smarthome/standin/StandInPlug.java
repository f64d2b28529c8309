package com.cytavex.android.smarthome.standin;

/**
 * Stands in for a Cytavex switchable plug. The app has no plug driver of its own in Bluetooth
 * mode: a plug speaks the Cytavex light protocol (BulbDriver, service fe02) and reports
 * capability 1, so the app offers it on, off and level only. The level is the fourth colour
 * byte; any non-zero level means the socket is on.
 */
public class StandInPlug extends StandInCytavexLight {
    public StandInPlug(String address) {
        super(address, "Cytavex Plug Light", 1);
    }

    /** Whether the socket is switched on. */
    public boolean isOn() {
        return (color[3] & 0xFF) > 0x25;
    }
}
