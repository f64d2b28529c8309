/*
 * Clears the pin on a LightDevice light using the same frame as ClearPinTask. execute writes 0x20
 * and eight zeros to the pin characteristic, then onStart stores 0000 as this address's pin in the
 * repository. onStart uses the session saved in execute, so it must run after execute.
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
public final class TintClearPinTask extends GattStep {
    private GattDeviceSession connection;

    @Override
    public boolean execute(GattDeviceSession device) {
        connection = device;
        BluetoothGatt gatt = device.gatt;
        BluetoothGattService service = gatt.getService(LightDevice.SERVICE_UUID);
        // For these lights, pin frames go to CHAR_PIN_UUID, the same characteristic
        // TintSetColorCommand writes colors to.
        BluetoothGattCharacteristic control = service.getCharacteristic(LightDevice.CHAR_PIN_UUID);
        control.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        AppLogger.debug("SCAN", "Tint clear device  pin for " + device.getKey());
        control.setValue(new byte[]{
                        (byte) 0x20,
                        0, 0, 0, 0, 0, 0, 0, 0
                }
        );
        gatt.writeCharacteristic(control);
        return true;
    }

    @Override
    public void onStart(Context context) {
        AppLogger.debug("SCAN", "Tint clear pin for device " + connection.getKey());
        DatabaseHolder db = DatabaseHolder.getInstance();
        // Storing 0000 means the next TintLoginTask finds 0000 as the stored pin for this address.
        db.getDeviceRepository().changePin("0000", Arrays.asList(Device.getFakeDevice(connection.address, "0000")), null);
    }

    @Override
    public void onCharacteristic(Context context, BluetoothGattCharacteristic ch, DeviceRequest req) {

    }
}
