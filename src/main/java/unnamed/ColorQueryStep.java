/*
 * Starts a read of the color characteristic in the Nexturn service. The reply is handled by the
 * onCharacteristic inherited from ColorReadStep, which decodes it into the session's status
 * entries.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class ColorQueryStep extends ColorReadStep {

    @Override
    public boolean execute(GattDeviceSession descr) {
        // Kept so that the inherited callback knows which session to update when the read result
        // arrives.
        this.device = descr;
        
        BluetoothGatt gatt = descr.gatt;
        
        AppLogger.debug("SCAN", "Get device color for " + descr.getKey());
        
        BluetoothGattService svc = gatt.getService(NexturnDriver.serviceUuid);
        BluetoothGattCharacteristic c = svc.getCharacteristic(NexturnDriver.colorUuid);
        gatt.readCharacteristic(c);
        
        return true;
    }

    @Override
    public void onStart(Context ctx) {
    }

    /**
     * A minimum of 0 means the full 0..255 channel range maps onto 0..100 percent.
     */
    @Override
    public int getMinLevel() {
        return 0;
    }
}
