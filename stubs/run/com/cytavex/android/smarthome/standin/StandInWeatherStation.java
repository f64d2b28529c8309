package com.cytavex.android.smarthome.standin;

import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * Stands in for the Cytavex PTH01BT weather station (the app's WeatherDeviceType): service fa04
 * with the reading fb43, and config fa03 and history fb30 that the app never uses. A read of fb43
 * returns three big-endian 16-bit values from the station's readings: temperature as
 * (°C + 50) · 32, the sensor's linear humidity as (% + 24) · 16 and pressure as hPa · 16.
 * The app corrects the humidity for temperature itself.
 */
public class StandInWeatherStation extends StandInBleDevice {
    static final int DATA = 0xfb43;

    public double temperature = 25.0;
    public double humidity = 40.0;
    public double pressure = 1013.0;

    public StandInWeatherStation(String address) {
        super(address, "Cytavex PTH01BT");
    }

    @Override
    protected BluetoothGattService createService() {
        return service(0xfa04, DATA, 0xfa03, 0xfb30);
    }

    @Override
    protected byte[] answerRead(UUID characteristic) {
        if (characteristic.equals(uuid16(DATA))) {
            int t = (int) Math.round((temperature + 50) * 32);
            int h = (int) Math.round((humidity + 24) * 16);
            int p = (int) Math.round(pressure * 16);
            return new byte[]{(byte) (t >> 8), (byte) t, (byte) (h >> 8), (byte) h, (byte) (p >> 8), (byte) p};
        }
        return new byte[]{0};
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
    }
}
