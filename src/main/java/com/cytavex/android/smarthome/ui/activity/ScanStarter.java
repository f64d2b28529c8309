/*
 * Last link of the BLE start chain. Five seconds after BLE mode starts, it reaches the
 * LoginActivity through three parent fields and broadcasts the start-scan action.
 */
package com.cytavex.android.smarthome.ui.activity;

import android.content.Intent;

final class ScanStarter implements Runnable {
    final DelayedScanScheduler parent;

    ScanStarter(DelayedScanScheduler outer) {
        parent = outer;
    }

    @Override
    public final void run() {
        Intent intent = new Intent("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.ACTION_BLE_START_SCAN");
        parent.parent.parent.activity.sendBroadcast(intent);
    }
}
