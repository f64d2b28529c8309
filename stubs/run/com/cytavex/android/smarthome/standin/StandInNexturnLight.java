package com.cytavex.android.smarthome.standin;

import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * Stands in for a Nexturn light bulb as the app's NexturnDriver drives it: service ffe0 with speed
 * ffe6, colour ffe5 and info ffd0, and no PIN. The colour is four bytes r, g, b, white: a write
 * of [R, G, B, W] to ffe5 sets it, a read returns it. ffd0 answers [0, 0, capability], where 1
 * is a white-only bulb.
 */
public class StandInNexturnLight extends StandInBleDevice {
    static final int SPEED = 0xffe6;
    static final int COLOR = 0xffe5;
    static final int INFO = 0xffd0;

    /** r, g, b, white. */
    public final byte[] color = new byte[4];
    public int capability;
    /** Last speed byte written. */
    public int speed = -1;

    public StandInNexturnLight(String address, int capability) {
        super(address, "Nexturn");
        this.capability = capability;
    }

    @Override
    protected BluetoothGattService createService() {
        return service(0xffe0, SPEED, COLOR, INFO);
    }

    @Override
    protected byte[] answerRead(UUID characteristic) {
        if (characteristic.equals(uuid16(COLOR))) {
            return color.clone();
        }
        if (characteristic.equals(uuid16(INFO))) {
            return new byte[]{0, 0, (byte) capability};
        }
        return new byte[]{0};
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (characteristic.equals(uuid16(COLOR)) && value.length >= 4) {
            System.arraycopy(value, 0, color, 0, 4);
        } else if (characteristic.equals(uuid16(SPEED)) && value.length >= 1) {
            speed = value[0] & 0xFF;
        }
    }
}
