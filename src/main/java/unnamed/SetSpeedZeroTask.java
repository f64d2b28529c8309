/*
 * Writes a fixed nine-byte frame, 0x15 followed by eight zeros, to the BulbDriver control
 * characteristic using the default write type. BulbDriver places this step after login and the
 * pin-state read for every request kind except CLEAR_PIN. It reads nothing back and only logs when
 * started.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class SetSpeedZeroTask extends GattStep {
    @Override
    public boolean execute(GattDeviceSession device) {
        BluetoothGatt gatt = device.gatt;
        BluetoothGattService service = gatt.getService(BulbDriver.serviceUuid);
        BluetoothGattCharacteristic control = service.getCharacteristic(BulbDriver.controlCharUuid);
        AppLogger.debug("SCAN", "Lumora set speed 0 for " + device.getKey());
        control.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        control.setValue(new byte[]{
                        (byte) 0x15,
                        0, 0, 0, 0, 0, 0, 0, 0
                }
        );
        gatt.writeCharacteristic(control);
        return true;
    }

    @Override
    public void onStart(Context context) {
        AppLogger.debug("SCAN", "Lumora set speed done");
    }

    @Override
    public void onCharacteristic(Context context, BluetoothGattCharacteristic ch, DeviceRequest req) {

    }
}
