/*
 * Unbound service that keeps app widgets in step with BLE device data. onCreate connects a
 * BleBackend, whose callback sets bluetoothReady, and registers BleStateReceiver for state
 * broadcasts; onDestroy unregisters it. onStartCommand branches on the intent action. Update-all
 * redraws every widget, from backend data when ready, or with a loading or device-select view
 * before that. Device-detail opens the device screen or the widget setup screen. Device-update and
 * refresh act only while the backend is ready and the Bluetooth adapter is on.
 */
package com.cytavex.android.smarthome.ui.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.localble.LocalBLEActivity;
import com.cytavex.android.smarthome.localble.LocalBLEWidgetConfigActivity;

import java.util.Map;

import unnamed.AppLogger;
import unnamed.BleBackend;
import unnamed.DatabaseHolder;
import unnamed.WidgetHelper;

public class WidgetUpdaterService extends Service {

	/**
	 * Created in onCreate; its repository is queried here and in BleStateReceiver only after
	 * bluetoothReady is true.
	 */
	BleBackend deviceManager;

	/**
	 * Written by the connect callback; volatile makes the new value visible to later reads without
	 * a lock.
	 */
	volatile boolean bluetoothReady = false;

	/**
	 * Built at field initialization, registered in onCreate and unregistered in onDestroy, so each
	 * registration is paired with one removal.
	 */
	private BroadcastReceiver stateReceiver = new BleStateReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        deviceManager = new BleBackend();
        deviceManager.connect(this, new BackendReadyCallback(this));
        registerReceiver(stateReceiver, new IntentFilter(
                "com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.ACTION_BLE_STATE"));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stateReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.debug("WIDGET", "service");
        // A null intent, which the system can pass when it restarts a sticky service, carries no
        // action, so the method returns at once.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if ("com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.ACTION_UPDATE_ALL".equals(intent.getAction())) {
            // When ready, widgets are drawn from backend data, and a widget whose device the
            // backend does not find gets a loading view with a fixed fallback name.
            if (bluetoothReady) {
                for (int widgetId : WidgetHelper.getAllWidgetIds()) {
                    String deviceId = WidgetHelper.getWidgetDeviceId(widgetId);
                    Device d = deviceManager.getDeviceRepository().findDevice(null, deviceId);
                    if (d != null) {
                        Map<String, String> values = deviceManager.getDeviceRepository().getDeviceState(null, deviceId);
                        WidgetHelper.updateWidgetView(this, d.getDeviceName(), values, widgetId, false);
                    } else {
                        WidgetHelper.showWidgetLoading(this, widgetId, "Brightmoor device");
                    }
                }
            } else {
                // Before the backend connects, unlinked widgets get the device picker, and linked
                // ones get a loading view named from the database copy of the device if one
                // exists, or else the fallback name.
                for (int widgetId : WidgetHelper.getAllWidgetIds()) {
                    String deviceId = WidgetHelper.getWidgetDeviceId(widgetId);
                    if (deviceId == null) {
                        WidgetHelper.showWidgetDeviceSelect(this, widgetId);
                    } else {
                        Device dbDev = DatabaseHolder.getInstance().getDeviceRepository().findDevice(null, deviceId);
                        WidgetHelper.showWidgetLoading(this, widgetId, dbDev != null ? dbDev.getDeviceName() : "Brightmoor device");
                    }
                }
            }
        }
        if ("com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.ACTION_DEVICE_DETAIL".equals(intent.getAction())) {
            // -1 is the default for a missing widget id, and the check below then ignores the
            // request.
            final int widgetId = intent.getIntExtra("com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.EXTRA_WIDGET_ID", -1);
            AppLogger.debug("WIDGET", "details for widget = " + widgetId);
            if (widgetId != -1) {
                String deviceId = WidgetHelper.getWidgetDeviceId(widgetId);
                if (deviceId != null) {
                    Intent detailDev = new Intent(this, LocalBLEActivity.class);
                    detailDev.putExtra("com.cytavex.android.smarthome.localserver.LocalServerActivity.EXTRA_DEVICE_ID", deviceId);
                    detailDev.setData(Uri.fromParts("device", "performer:" + deviceId, ""));
                    // Required because the activity is started from a service context, which has
                    // no task of its own.
                    detailDev.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(detailDev);
                } else {
                    // A widget with no linked device opens the configuration screen with the
                    // standard widget id extra, so the user can pick a device.
                    Intent detailDev = new Intent(this, LocalBLEWidgetConfigActivity.class);
                    detailDev.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    detailDev.setData(Uri.fromParts("widget", "performer:" + widgetId, ""));
                    detailDev.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(detailDev);
                }
            }
        }

        // Device-update and refresh requests are handled only while the backend is ready and the
        // default adapter is enabled; otherwise they pass through with no effect.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothReady && adapter.isEnabled()) {
            if ("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.ACTION_BLE_DEVICE_UPDATE".equals(intent.getAction())) {
                AppLogger.debug("WIDGET", "service - ready");

                String deviceId = intent.getStringExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_DEVICE_ID");
                // update all widgets for this device
                int[] widgetIds = WidgetHelper.getWidgetIdsForDevice(deviceId);
                // State and device are read once and reused for every widget linked to the id;
                // with no linked widgets the backend is not queried.
                if (widgetIds.length > 0) {
                    Map<String, String> values = deviceManager.getDeviceRepository().getDeviceState(null, deviceId);
                    Device d = deviceManager.getDeviceRepository().findDevice(null, deviceId);
                    for (int widgetId : widgetIds) {
                        if (d != null) {
                            WidgetHelper.updateWidgetView(this, d.getDeviceName(), values, widgetId, false);
                        } else {
                            WidgetHelper.showWidgetLoading(this, widgetId, "Brightmoor device");
                        }
                    }
                }

            }
            if ("com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.ACTION_REFRESH".equals(intent.getAction())) {
                // Uses the same -1 default as the detail action, so a refresh without a widget id
                // does nothing.
                int widgetId = intent.getIntExtra("com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.EXTRA_WIDGET_ID", -1);
                AppLogger.debug("WIDGET", "service - refresh - ready - " + widgetId);
                if (widgetId != -1) {
                    String deviceId = WidgetHelper.getWidgetDeviceId(widgetId);
                    if (deviceId != null) {
                        Device d = deviceManager.getDeviceRepository().findDevice(null, deviceId);
                        Map<String, String> values = deviceManager.getDeviceRepository().getDeviceState(null, deviceId);
                        if (d != null) {
                            WidgetHelper.updateWidgetView(this, d.getDeviceName(), values, widgetId, true);
                        } else {
                            WidgetHelper.showWidgetLoading(this, widgetId, "Brightmoor device");
                        }
                        // After redrawing from the data already held, a refresh request carrying
                        // this device id is broadcast.
                        Intent startBLE = new Intent("com.cytavex.android.smarthome.ble.service.BLEService.ACTION_REFRESH_DEVICES");
                        startBLE.putExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_DEVICE_ID", deviceId);
                        sendBroadcast(startBLE);
                    } else {
                        AppLogger.debug("WIDGET", "service - refresh - no device for id - " + deviceId);
                    }
                }
            }
        }
        // Every path ends by returning the default start mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }

}
