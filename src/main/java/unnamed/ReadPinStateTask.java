/*
 * Reads the BulbDriver pin-state characteristic. When the value arrives, it marks the session
 * verified or not and broadcasts the result for the device address. onCharacteristic relies on the
 * session saved in execute.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class ReadPinStateTask extends GattStep {
    GattDeviceSession connection;


    @Override
    public boolean execute(GattDeviceSession device) {
        connection = device;
        BluetoothGatt gatt = device.gatt;
        AppLogger.debug("SCAN", "Get pin state for " + device.getKey());
        gatt.readCharacteristic(gatt.getService(BulbDriver.serviceUuid).getCharacteristic(BulbDriver.pinStateCharUuid));
        return true;
    }

    @Override
    public void onCharacteristic(Context context, BluetoothGattCharacteristic ch, DeviceRequest req) {
        byte[] value = ch.getValue();
        AppLogger.debug("SCAN", "password value = " + ByteUtils.toHex(value) + " for " + connection.getKey());
        AppLogger.debug("PIN", "password value = " + ByteUtils.toHex(value) + " for " + connection.getKey());
        // A first byte of 0 means the pin was accepted. For example [00] gives true, while [01] or
        // an empty value gives false.
        boolean pinOk = value.length>0 && value[0] == 0;
        connection.setPinVerified(pinOk);
        BleBroadcasts.sendPinState(context, connection.address, pinOk);
    }

    @Override
    public void onStart(Context context) {
    }



}
