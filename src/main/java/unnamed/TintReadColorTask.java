/*
 * Reads the LightDevice notify characteristic to fetch the current color. The reply is decoded by
 * logic inherited from ColorReadStep, with a getMinLevel of 0 where ReadColorTask uses 0x25.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class TintReadColorTask extends ColorReadStep {
    @Override
    protected int getMinLevel() {
        return 0;
    }


    public TintReadColorTask() {
    }

    @Override
    public boolean execute(GattDeviceSession device) {
        // Stores the session in the inherited field so the inherited reply handling can reach it.
        this.device = device;
        BluetoothGatt gatt = device.gatt;
        AppLogger.debug("SCAN", "Get device color for " + device.getKey());
        gatt.readCharacteristic(gatt.getService(LightDevice.SERVICE_UUID).getCharacteristic(LightDevice.CHAR_NOTIFY_UUID));
        return true;
    }

    @Override
    public void onStart(Context context) {
    }
}
