/*
 * Receiver that WidgetUpdaterService registers for BLE state broadcasts. Once the backend is ready
 * and the state extra is 0, it redraws every widget whose linked device the backend knows, using
 * that device's stored state. Widgets whose device is not found are left as they are.
 */
package com.cytavex.android.smarthome.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytavex.android.smarthome.data.entity.Device;

import java.util.Map;

import unnamed.WidgetHelper;

final class BleStateReceiver extends BroadcastReceiver {
    final WidgetUpdaterService service;

    BleStateReceiver(WidgetUpdaterService updaterService) {
        service = updaterService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Before the backend connects, the broadcast is ignored, so the repository is never
        // queried too early.
        if (service.bluetoothReady) {
            // A missing extra yields -1, which, like any value other than 0, makes the broadcast a
            // no-op.
            int state = intent.getIntExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_STATE", -1);
            if (state == 0) {
                for (int widgetId : WidgetHelper.getAllWidgetIds()) {
                    String deviceId = WidgetHelper.getWidgetDeviceId(widgetId);
                    Device d = service.deviceManager.getDeviceRepository().findDevice(null, deviceId);
                    if (d != null) {
                        Map<String, String> values = service.deviceManager.getDeviceRepository().getDeviceState(null, deviceId);
                        WidgetHelper.updateWidgetView(context, d.getDeviceName(), values, widgetId, false);
                    }
                }

            }
        }
    }
}
