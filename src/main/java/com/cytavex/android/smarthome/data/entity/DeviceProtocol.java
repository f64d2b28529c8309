package com.cytavex.android.smarthome.data.entity;

/**
 * How a device is reached; the name goes over the wire.
 */
public enum DeviceProtocol {

    BLE,

    ZWave
}
