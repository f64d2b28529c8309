/*
 * Sends a system broadcast asking receivers to invalidate the state of one device, carrying the
 * device id as an intent extra. Receivers must register for the same action string to get it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class DeviceStateBroadcaster {
	public static void sendInvalidateDeviceState(Context context, String deviceId) {
		Intent intent = new Intent("com.cytavex.android.smarthome.notifications.NotificationsHelper.ACTION_INVALIDATE_DEVICE_STATE");
		intent.putExtra("com.cytavex.android.smarthome.notifications.NotificationsHelper.EXTRA_DEVICE_ID", deviceId);
		context.sendBroadcast(intent);
	}
}
