package com.cytavex.android.smarthome.standin;

import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * Stands in for a Cytavex light bulb as the app's BulbDriver drives it: service fe02 with control
 * ffe1, colour ffe2, PIN state ffe3 and info ffd0. The colour is four bytes r, g, b, white; the
 * frame 14 R G B W … sets them, ffe2 reads them back. Capability 1 is a white-only (dimmable)
 * bulb, anything else a colour bulb.
 */
public class StandInCytavexLight extends StandInPinLight {
    static final int COLOR = 0xffe2;

    /** r, g, b, white. */
    public final byte[] color = new byte[4];

    public StandInCytavexLight(String address, String name, int capability) {
        super(address, name, capability);
    }

    /** A colour bulb named "Cytavex Light". */
    public StandInCytavexLight(String address) {
        this(address, "Cytavex Light", 0);
    }

    @Override
    protected BluetoothGattService createService() {
        return service(0xfe02, CONTROL, COLOR, PIN_STATE, INFO);
    }

    @Override
    protected void onColorFrame(byte[] frame) {
        System.arraycopy(frame, 1, color, 0, 4);
    }

    @Override
    protected byte[] answerRead(UUID characteristic) {
        if (characteristic.equals(uuid16(COLOR))) {
            return color.clone();
        }
        return super.answerRead(characteristic);
    }
}
