/*
 * Runnable that enters BLE mode through its listener, then asks the UI thread to schedule the
 * delayed scan broadcast.
 */
package com.cytavex.android.smarthome.ui.activity;

final class BleModeStarter implements Runnable {
    final BluetoothChoiceListener parent;

    BleModeStarter(BluetoothChoiceListener outer) {
        parent = outer;
    }

    @Override
    public final void run() {
        parent.startBleMode();
        parent.activity.runOnUiThread(new DelayedScanScheduler(this));
    }
}
