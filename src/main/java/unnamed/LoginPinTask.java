/*
 * Authenticates to a light of the BulbDriver type by writing 0x21, four pin bytes and four zeros
 * to the control characteristic. The pin is the constructor argument if one was given, otherwise
 * the repository pin stored for this address, otherwise 0000. BulbDriver uses the no-argument form
 * before requests and the pin-taking form for LOGIN_WITH_PIN.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;

import com.cytavex.android.smarthome.data.entity.Device;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class LoginPinTask extends GattStep {
    /**
     * Null when built with the no-argument constructor, which makes execute look the pin up in the
     * repository.
     */
    String forcedPin;

    public LoginPinTask() {
    }

    public LoginPinTask(String pinValue) {
        this.forcedPin = pinValue;
    }

    @Override
    public boolean execute(GattDeviceSession device) {
        BluetoothGatt gatt = device.gatt;
        BluetoothGattService service = gatt.getService(BulbDriver.serviceUuid);
        BluetoothGattCharacteristic control = service.getCharacteristic(BulbDriver.controlCharUuid);
        String pin = "0000";
        if (forcedPin != null) {
            pin = forcedPin;
            AppLogger.debug("SCAN", "Lumora login with forced pin");
        } else {
            DatabaseHolder db = DatabaseHolder.getInstance();
            Device dbd = db.getDeviceRepository().findDevice(null, device.address);
            if (dbd != null) {
                // A stored pin that is null or empty keeps the default 0000, the same as having no
                // stored device.
                if (dbd.getPin() != null && !"".equals(dbd.getPin())) {
                    AppLogger.debug("SCAN", "Lumora login with device pin from db");
                    pin = dbd.getPin();
                } else {
                    AppLogger.debug("SCAN", "Lumora login with default pin - no pin for device from db");
                }
            } else {
                AppLogger.debug("SCAN", "Lumora login with default pin  - no device");
            }

        }
        // Only indexes 0 to 3 are sent, so the pin must parse to at least four bytes; any extra
        // bytes are dropped.
        byte[] pinBytes = ByteUtils.parseDigits(pin);
        AppLogger.debug("SCAN", "Lumora login with pin");
        control.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        control.setValue(new byte[]{
                        (byte) 0x21,
                        pinBytes[0], pinBytes[1], pinBytes[2], pinBytes[3], 0, 0, 0, 0
                }
        );
        gatt.writeCharacteristic(control);
        return true;
    }

    @Override
    public void onCharacteristic(Context context, BluetoothGattCharacteristic ch, DeviceRequest req) {

    }

    @Override
    public void onStart(Context context) {
        AppLogger.debug("SCAN", "Lumora login done");
    }
}
