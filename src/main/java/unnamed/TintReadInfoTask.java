/*
 * Reads the LightDevice trigger characteristic and, from the third byte of the reply, sets the
 * driver's dimmable and colorCapable flags. onCharacteristic uses the session saved in execute, so
 * it depends on execute having run first.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class TintReadInfoTask extends GattStep {

    GattDeviceSession connection;

    @Override
    public boolean execute(GattDeviceSession device) {
        connection = device;
        BluetoothGatt gatt = device.gatt;
        AppLogger.debug("SCAN", "Get device info for " + device.getKey());
        gatt.readCharacteristic(gatt.getService(LightDevice.SERVICE_UUID).getCharacteristic(LightDevice.SERVICE_TRIGGER_UUID));
        return true;
    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onCharacteristic(Context context, BluetoothGattCharacteristic ch, DeviceRequest req) {
        byte[] value = ch.getValue();
        AppLogger.debug("SCAN", "info value = " + ByteUtils.toHex(value) + " for " + connection.getKey());
        // The third byte is a two-way switch: 1 gives dimmable only, 2 gives color only, 3 gives
        // both, and any other value, e.g. 0, gives neither. A reply shorter than three bytes
        // throws.
        boolean dimmable = value[2] == 1 || value[2] == 3;
        boolean colorCapable = value[2] == 2 || value[2] == 3;
        AppLogger.debug("SCAN", "mono = " + dimmable + " for " + connection.getKey());
        AppLogger.debug("SCAN", "warmCold = " + colorCapable + " for " + connection.getKey());
        // The cast requires the session's driver to be a LightDevice.
        LightDevice ld = (LightDevice) connection.driver;
        ld.dimmable = dimmable;
        ld.colorCapable = colorCapable;
    }
}
