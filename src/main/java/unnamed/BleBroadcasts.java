/*
 * Sends the app's Bluetooth broadcasts: a device-list change, a single device change, a PIN
 * result, a refresh-interval change and a sticky on/off state. The on/off pair shares one lazily
 * created Handler. scheduleBleStateOff queues a state-0 broadcast one second out. sendBleState
 * cancels anything queued before sending state 1, so an on call within that second stops the off
 * from going out.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public final class BleBroadcasts 
{		
	public static final void sendDevicesUpdate(final Context c)
	{
		final Intent intent = new Intent("com.cytavex.android.smarthome.data.updater.ACTION_UPDATE_DEVICES");
		c.sendBroadcast(intent);
	}
	
	public static final void sendDeviceUpdate(final Context c, final String key)
	{
		final Intent intent = new Intent("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.ACTION_BLE_DEVICE_UPDATE");
		intent.putExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_DEVICE_ID", key);
		c.sendBroadcast(intent);
	}

	public static final void sendPinState(final Context ctx, final String key, final boolean isPinOk)
	{
		final Intent intent = new Intent("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.ACTION_BLE_DEVICE_PIN_STATE");
		intent.putExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_DEVICE_ID", key);
		intent.putExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_DEVICE_PIN_STATE", isPinOk);
		ctx.sendBroadcast(intent);
	}
	
	/**
	 * Clearing the handler first matters: without it, an off posted by scheduleBleStateOff would
	 * fire after this and leave the sticky state at 0.
	 */
	public static final void sendBleState(final Context ctx)
	{
		if(BleBroadcasts.handler!=null)
		{
			BleBroadcasts.handler.removeCallbacksAndMessages(null);
		}
        final Intent intent = new Intent("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.ACTION_BLE_STATE");
        intent.putExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_STATE", 1);
        // Sticky, so receivers that register later still get the latest state.
        ctx.sendStickyBroadcast(intent); 
	}
	
	private static Handler handler = null;
	public static final void scheduleBleStateOff(final Context ctx)
	{
		if(BleBroadcasts.handler==null)
		{
			// The no-argument Handler binds to the calling thread's Looper, so the first call
			// needs a thread that has one, and the delayed broadcast runs there.
			BleBroadcasts.handler = new Handler();
		}
		BleBroadcasts.handler.postDelayed(new Runnable() 
		{			
			@Override
			public void run() {
				final Intent intent = new Intent("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.ACTION_BLE_STATE");
				intent.putExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_STATE", 0);
		        ctx.sendStickyBroadcast(intent); 
			}
		}, 1000);
	}
	
	public static final void sendRefreshIntervalChanged(final Context res)
	{
		final Intent intent = new Intent("com.cytavex.android.smarthome.ble.service.BLEService.ACTION_REFRESH_INTERVAL_CHANGED");
		res.sendBroadcast(intent);
	}	
}
