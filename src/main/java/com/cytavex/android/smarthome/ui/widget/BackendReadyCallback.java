/*
 * Connection callback for WidgetUpdaterService's backend. It marks the service ready, which
 * enables the paths that read device data from the backend.
 */
package com.cytavex.android.smarthome.ui.widget;

final class BackendReadyCallback implements Runnable {
    final WidgetUpdaterService service;

    BackendReadyCallback(WidgetUpdaterService updaterService) {
        service = updaterService;
    }

    @Override
    public final void run() {
        service.bluetoothReady = true;
    }
}
