package com.cytavex.android.smarthome.standin;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stands in for a Cytavex RGB light of the "Tint" family as the app's LightDevice driver drives
 * it: service fe02 with PIN/control ffe1, colour ffe2 (read), PIN state ffe3, alarm add ffe4,
 * alarm remove ffe5, alarm read ffe6 and info ffd0. The colour is five bytes r, g, b, cold, warm
 * (frame 14 R G B COLD WARM 00 00). Capability: 1 dimmable white, 2 colour with warm/cold,
 * 3 tunable white, other RGB.
 *
 * It keeps up to five on-bulb alarms. An add frame is [slot, clock h, m, s, alarm h, m, 0, 0,
 * r, g, b, cold, warm] and sets the bulb's clock too; a remove frame is [slot]. Each read of ffe6
 * returns the next stored alarm as [count, slot, h, m, s, r, g, b, cold, warm], cycling; with no
 * alarms [0, …]. Alarm frames are taken only when logged in.
 */
public class StandInTintLight extends StandInPinLight {
    static final int COLOR = 0xffe2;
    static final int ALARM_ADD = 0xffe4;
    static final int ALARM_REMOVE = 0xffe5;
    static final int ALARM_READ = 0xffe6;

    /** r, g, b, cold, warm. */
    public final byte[] color = new byte[5];
    /** Alarm records by slot: [slot, h, m, s, r, g, b, cold, warm]. */
    public final TreeMap<Integer, byte[]> alarms = new TreeMap<Integer, byte[]>();
    /** The clock the app set with its last alarm: h, m, s. */
    public final int[] clock = new int[3];
    private int readIndex;

    public StandInTintLight(String address, String name, int capability) {
        super(address, name, capability);
    }

    /** A colour Tint bulb with warm and cold white, named "Cytavex 9W RGB Light". */
    public StandInTintLight(String address) {
        this(address, "Cytavex 9W RGB Light", 2);
    }

    @Override
    protected BluetoothGattService createService() {
        return service(0xfe02, CONTROL, COLOR, PIN_STATE, ALARM_ADD, ALARM_REMOVE, ALARM_READ, INFO);
    }

    @Override
    protected void onLinkDropped() {
        super.onLinkDropped();
        readIndex = 0;
    }

    @Override
    protected void onColorFrame(byte[] frame) {
        System.arraycopy(frame, 1, color, 0, 5);
    }

    /** The stored alarm times as "slot@hh:mm". */
    public synchronized List<String> alarmTimes() {
        List<String> times = new ArrayList<String>();
        for (byte[] record : alarms.values()) {
            times.add(record[0] + "@" + String.format("%02d:%02d", record[1], record[2]));
        }
        return times;
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (characteristic.equals(uuid16(ALARM_ADD))) {
            if (loggedIn && value.length >= 13) {
                clock[0] = value[1];
                clock[1] = value[2];
                clock[2] = value[3];
                alarms.put((int) value[0], new byte[]{value[0], value[4], value[5], value[6],
                        value[8], value[9], value[10], value[11], value[12]});
            }
        } else if (characteristic.equals(uuid16(ALARM_REMOVE))) {
            if (loggedIn && value.length >= 1) {
                alarms.remove((int) value[0]);
            }
        } else {
            super.onWrite(characteristic, value);
        }
    }

    @Override
    protected byte[] answerRead(UUID characteristic) {
        if (characteristic.equals(uuid16(COLOR))) {
            return color.clone();
        }
        if (characteristic.equals(uuid16(ALARM_READ))) {
            byte[] answer = new byte[10];
            if (!alarms.isEmpty()) {
                List<byte[]> records = new ArrayList<byte[]>(alarms.values());
                byte[] record = records.get(readIndex % records.size());
                readIndex++;
                answer[0] = (byte) records.size();
                System.arraycopy(record, 0, answer, 1, 9);
            }
            return answer;
        }
        return super.answerRead(characteristic);
    }
}
