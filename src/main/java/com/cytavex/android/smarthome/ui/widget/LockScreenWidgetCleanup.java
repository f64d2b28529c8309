/*
 * Runs once the temporary backend created in WeatherWidgetLockScreen.onDeleted has connected, and
 * unbinds and then disconnects that same backend instance.
 */
package com.cytavex.android.smarthome.ui.widget;

import unnamed.BleBackend;

final class LockScreenWidgetCleanup implements Runnable {
    final WeatherWidgetLockScreen screen;
    final BleBackend manager;

    LockScreenWidgetCleanup(WeatherWidgetLockScreen widget, BleBackend backend) {
        this.screen = widget;
        this.manager = backend;
    }

    @Override
    public final void run() {
        manager.unbind();
        manager.disconnect();
    }
}
