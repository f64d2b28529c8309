/*
 * Part of NexturnDriver's planned steps for every request kind except CLEAR_PIN. It completes
 * without reading anything back, and onStart only logs the completion.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;

/**
 * Resets "speed" characteristic to zero.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class SpeedResetStep extends GattStep {

	@Override
	public boolean execute(GattDeviceSession descr) {
		BluetoothGatt g = descr.gatt;
		BluetoothGattCharacteristic c = g
				.getService(NexturnDriver.serviceUuid)
				.getCharacteristic(NexturnDriver.speedUuid);

		AppLogger.debug("SCAN",
				"Nexturn set speed 0 for " + descr.getKey());

		// Default write type, so a write response is expected from the device, unlike the
		// no-response color write.
		c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		// set speed 0
		byte[] arr = new byte[1];
		// A new Java byte array is zero-filled, so the single byte sent is 0.
		c.setValue(arr);
		g.writeCharacteristic(c);
		return true;
	}

	@Override
	public void onStart(Context ctx) {
		AppLogger.debug("SCAN",
				"Nexturn set speed done");
	}

	/**
	 * Nothing comes back to handle, because this step only writes.
	 */
	@Override
	public void onCharacteristic(Context ctx,
			BluetoothGattCharacteristic c, DeviceRequest r) {
	}	
}
