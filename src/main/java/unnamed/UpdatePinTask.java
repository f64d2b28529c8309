/*
 * Sets a new pin on a light of the BulbDriver type by writing 0x24, four pin bytes and four zeros
 * to the control characteristic with a write response. onStart then saves the same pin for this
 * address in the repository, so later LoginPinTask steps use it. onStart reads the session saved
 * by execute, so execute must run first.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;

import com.cytavex.android.smarthome.data.entity.Device;

import java.util.Arrays;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class UpdatePinTask extends GattStep {
    /**
     * Supplied by the UPDATE_PIN request; it is both sent to the device and stored in the
     * repository.
     */
    private String pin;
    private GattDeviceSession connection;

    public UpdatePinTask(String pin) {
        this.pin = pin;
    }

    @Override
    public boolean execute(GattDeviceSession device) {
        connection = device;
        BluetoothGatt gatt = device.gatt;
        BluetoothGattService service = gatt.getService(BulbDriver.serviceUuid);
        BluetoothGattCharacteristic control = service.getCharacteristic(BulbDriver.controlCharUuid);
        control.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // Indexes 0 to 3 are sent, so the pin must parse to at least four bytes.
        byte[] pinBytes = ByteUtils.parseDigits(pin);
        AppLogger.debug("SCAN", "Lumora update device  pin for " + device.getKey());
        control.setValue(new byte[]{
                        (byte) 0x24,
                        pinBytes[0], pinBytes[1], pinBytes[2], pinBytes[3],
                        0, 0, 0, 0
                }
        );
        gatt.writeCharacteristic(control);
        return true;
    }

    @Override
    public void onStart(Context context) {
        AppLogger.debug("SCAN", "Lumora save pin in db for device " + connection.getKey());
        DatabaseHolder db = DatabaseHolder.getInstance();
        // Stores the new pin without reading any reply from the device, so the repository holds it
        // as soon as onStart runs.
        db.getDeviceRepository().changePin(pin, Arrays.asList(Device.getFakeDevice(connection.address, pin)), null);
    }

    @Override
    public void onCharacteristic(Context context, BluetoothGattCharacteristic ch, DeviceRequest req) {

    }
}
