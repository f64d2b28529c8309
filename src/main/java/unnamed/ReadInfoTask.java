/*
 * Reads the info characteristic of a BulbDriver light and, when the value arrives, sets the
 * driver's mono flag from its third byte. onCharacteristic uses the session saved by execute, so
 * the read must have been started through execute.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class ReadInfoTask extends GattStep {
    GattDeviceSession connection;

    @Override
    public boolean execute(GattDeviceSession device) {
        connection = device;
        BluetoothGatt gatt = device.gatt;
        AppLogger.debug("SCAN", "Get device info for " + device.getKey());
        gatt.readCharacteristic(gatt.getService(BulbDriver.serviceUuid).getCharacteristic(BulbDriver.infoCharUuid));
        return true;
    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onCharacteristic(Context context, BluetoothGattCharacteristic ch, DeviceRequest req) {
        byte[] value = ch.getValue();
        AppLogger.debug("SCAN", "info value = " + ByteUtils.toHex(value) + " for " + connection.getKey());
        // Only a third byte of exactly 1 means mono. Any other value, e.g. 0 or 2, marks a color
        // bulb, and a value shorter than three bytes throws.
        boolean mono = value[2]==1;
        AppLogger.debug("SCAN", "mono = " + mono + " for " + connection.getKey());
        // The cast assumes the session's driver is a BulbDriver, which holds when BulbDriver
        // planned this step for INIT.
        BulbDriver dd = (BulbDriver) connection.driver;
        dd.mono = mono;
    }
}
