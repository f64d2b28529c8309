package com.cytavex.android.smarthome.ui.widget;

/**
 * Backend connect callback. From here on, the service reads live device data.
 */
final class WidgetUpdaterService$2 implements Runnable {
    final WidgetUpdaterService service;

    WidgetUpdaterService$2(WidgetUpdaterService updaterService) {
        service = updaterService;
    }

    @Override
    public final void run() {
        service.bluetoothReady = true;
    }
}
