package com.cytavex.android.smarthome.data.entity;

/**
 * What a pairing request asks the gateway to do; the name goes over the wire.
 */
public enum PairOperation {

    AddDevice,

    RemoveDevice,

    Rescan
}
