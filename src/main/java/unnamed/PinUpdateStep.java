/*
 * Writes a new four-digit pin to the light, and in onStart records that pin for the device's
 * address in the local repository. execute sends a nine-byte command to the pin characteristic and
 * keeps the session, which onStart needs, so execute must run first.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.cytavex.android.smarthome.data.entity.Device;

import java.util.Arrays;

@TargetApi(value=18)
public final class PinUpdateStep extends GattStep {
private String pin;
private GattDeviceSession session;

public PinUpdateStep(String pin) {
    super();
    this.pin = pin;
}

@Override
public final boolean execute(GattDeviceSession session) {
    this.session = session;
    BluetoothGatt gatt = session.gatt;
    BluetoothGattCharacteristic characteristic = gatt.getService(LightDevice.SERVICE_UUID).getCharacteristic(LightDevice.CHAR_PIN_UUID);
    // 2 is BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, a write that expects a response.
    characteristic.setWriteType(2);
    byte[] digits = ByteUtils.parseDigits(this.pin);
    AppLogger.debug("SCAN", "Tint update device  pin for " + session.getKey());
    // 0x24 command byte, the four pin digits, four zero bytes
    int[] payload = new int[]{0x24,digits[0], digits[1], digits[2], digits[3], 0, 0, 0, 0};
    characteristic.setValue(new byte[]{((byte)payload[0]), ((byte)payload[1]), ((byte)payload[2]), ((byte)payload[3]), ((byte)payload[4]), ((byte)payload[5]), ((byte)payload[6]), ((byte)payload[7]), ((byte)payload[8])});
    gatt.writeCharacteristic(characteristic);
    return true;
}

@Override
public final void onCharacteristic(Context context, BluetoothGattCharacteristic characteristic, DeviceRequest request) {
}

@Override
public final void onStart(Context context) {
    AppLogger.debug("SCAN", "Tint save pin in db for device " + this.session.getKey());
    // Stores the pin against a device built from the session address and the new pin.
    DatabaseHolder.getInstance().getDeviceRepository().changePin(this.pin, Arrays.asList(new Device[]{Device.getFakeDevice(this.session.address, this.pin)}), null);
}
}
