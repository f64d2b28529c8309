/*
 * Connection callback for the backend created in WeatherWidget.onDeleted. Once connected, it
 * unbinds and then disconnects that same backend instance.
 */
package com.cytavex.android.smarthome.ui.widget;

import unnamed.BleBackend;

final class WeatherWidgetCleanup implements Runnable {
    final WeatherWidget widget;
    final BleBackend manager;

    WeatherWidgetCleanup(WeatherWidget widget, BleBackend backend) {
        this.widget = widget;
        this.manager = backend;
    }

    @Override
    public final void run() {
        manager.unbind();
        manager.disconnect();
    }
}
