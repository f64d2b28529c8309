/*
 * Requests a read of the BulbDriver color characteristic. The reply is handled by logic inherited
 * from ColorReadStep, which gets 0x25 from getMinLevel here, whereas TintReadColorTask returns 0.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class ReadColorTask extends ColorReadStep {@Override
protected int getMinLevel() {
    return commandCode;
}

    private final int commandCode;

    public ReadColorTask() {
        commandCode = 0x25;
    }

    @Override
    public boolean execute(GattDeviceSession device) {
        // Stores the session in the inherited field so the inherited handler has it when the read
        // completes.
        this.device = device;
        BluetoothGatt gatt = device.gatt;
        AppLogger.debug("SCAN", "Get device color for " + device.getKey());
        gatt.readCharacteristic(gatt.getService(BulbDriver.serviceUuid).getCharacteristic(BulbDriver.colorCharUuid));
        return true;
    }

    @Override
    public void onStart(Context context) {
    }



}
