package com.cytavex.android.smarthome.ui.activity;

/**
 * Follow-up given to TurnOnBluetoothListener. It starts BLE mode, then schedules the delayed scan.
 */
final class LoginActivity$2$1 implements Runnable {
    final LoginActivity$2 parent;

    LoginActivity$2$1(LoginActivity$2 outer) {
        parent = outer;
    }

    @Override
    public final void run() {
        parent.startBleMode();
        parent.activity.runOnUiThread(new LoginActivity$2$1$1(this));
    }
}
