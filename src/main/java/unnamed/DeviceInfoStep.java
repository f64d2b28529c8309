/*
 * Marks the session's PIN as verified and reads the Nexturn info characteristic. On reply, it
 * broadcasts the PIN state and sets the driver's mono flag from the value. NexturnDriver plans it
 * before the color query on INIT, so mono is known when the color is decoded and controls are
 * built.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class DeviceInfoStep extends GattStep {

    private GattDeviceSession descr;

    @Override
    public boolean execute(GattDeviceSession descr) {
        this.descr = descr;
        // Set before the read because GattDeviceSession.dispatch forwards actions only while pinOk
        // is true.
        descr.setPinVerified(true);
        BluetoothGatt gatt = descr.gatt;

        AppLogger.debug("SCAN", "Get device info for " + descr.getKey());

        BluetoothGattService svc = gatt.getService(NexturnDriver.serviceUuid);
        BluetoothGattCharacteristic c = svc.getCharacteristic(NexturnDriver.infoUuid);
        gatt.readCharacteristic(c);

        return true;
    }

    @Override
    public void onCharacteristic(final Context ctx, BluetoothGattCharacteristic c,
            DeviceRequest r) {

        BleBroadcasts.sendPinState(ctx, descr.address, true);

        byte[] val = c.getValue();
        AppLogger.debug("SCAN", "value = " + ByteUtils.toHex(val));
        // Mono is true only when the byte at index 2 equals 0x01; any other value selects color
        // controls and actions.
        boolean mono = val[2] == (byte) 0x01;
        AppLogger.debug("SCAN", "mono = " + mono);
        
        // The cast relies on the session's driver being a NexturnDriver, which holds when that
        // driver planned this step.
        NexturnDriver dd = (NexturnDriver) descr.driver;
        dd.mono = mono;

    }

    @Override
    public void onStart(Context ctx) {

    }

}
