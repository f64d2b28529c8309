/*
 * Broadcast receiver that the fragment registers for the BLE device update action. It reloads
 * preset state and attributes only when the broadcast's device ID extra names this fragment's
 * device.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BleUpdateReceiver extends BroadcastReceiver {
    final DeviceInfoFragment fragment;

    BleUpdateReceiver(DeviceInfoFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Intents without the extra, or for another device, are ignored; deviceId must already be
        // set because equals is called on it.
        if (intent.hasExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_DEVICE_ID") &&
              fragment.deviceId.equals(intent.getStringExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_DEVICE_ID"))) {
            fragment.refreshDeviceState();
        }
    }
}
