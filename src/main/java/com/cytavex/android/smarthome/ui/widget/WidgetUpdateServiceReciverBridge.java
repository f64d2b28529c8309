/*
 * Receiver that forwards a BLE device update broadcast to WidgetUpdaterService. It copies the
 * device id extra into a new device-update intent and starts the service with it, so that only
 * widgets linked to that id are redrawn. A missing id is forwarded as null.
 */
package com.cytavex.android.smarthome.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLogger;

public class WidgetUpdateServiceReciverBridge extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.debug("WIDGET", "receiver");
        Intent newIntent = new Intent(context, WidgetUpdaterService.class);
        newIntent.setAction("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.ACTION_BLE_DEVICE_UPDATE");
        String deviceId = intent.getStringExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_DEVICE_ID");
        newIntent.putExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_DEVICE_ID", deviceId);
        context.startService(newIntent);
    }
}
