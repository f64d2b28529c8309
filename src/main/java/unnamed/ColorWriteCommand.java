/*
 * A light command that writes a four-byte red, green, blue and brightness frame to the Nexturn
 * color characteristic. It is created as the planned INVOKE result step and also directly by
 * NexturnDriver.dispatch. It reads nothing back.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;

import com.cytavex.android.smarthome.data.entity.ActionType;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class ColorWriteCommand extends BleLightAction {

	public ColorWriteCommand(ActionType action, Map<String, String> params) {
		this.params = params;
		this.action = action;
	}

	@Override
	public void onCharacteristic(Context ctx, BluetoothGattCharacteristic c,
			DeviceRequest r) {
	        
	}

	@Override
	public boolean isEligible() {
		return false;
	}


	@Override
	protected void writeGatt(BluetoothGatt g, byte red, byte green, byte blue,
			byte warm, byte cold, byte brightness) {

		BluetoothGattCharacteristic c = g
				.getService(NexturnDriver.serviceUuid)
				.getCharacteristic(NexturnDriver.colorUuid);

		// Write without response, so no confirmation round trip is awaited for the color frame.
		c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		byte[] arr = new byte[4];
        arr[0] = red;
        arr[1] = green;
        arr[2] = blue;
        // The frame is R, G, B, brightness; the warm and cold arguments are not sent.
        arr[3] = brightness;
		c.setValue(arr);
		
		
		g.writeCharacteristic(c);
	}




	@Override
	public void onStart(Context ctx) {
		// After the write, a broadcast for this session's address lets listeners refresh the
		// device.
		AppLogger.debug("SCAN", "set color/level done for " + 
				currentState.getKey());
        BleBroadcasts.sendDeviceUpdate(ctx, currentState.address);

	}


    @Override
    protected int getMinLevel() {
        return 0;
    }

	
}
