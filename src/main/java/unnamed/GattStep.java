/*
 * Base for one GATT step: subclasses supply start, characteristic and execute handling, while a
 * synchronized counter and a public enabled flag are shared state.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

public abstract class GattStep 
{
	private int counter = 0;
	public boolean enabled = true;
	
	public final synchronized void reset()
	{
		this.counter = 0;
	}
	public final synchronized void increment()
	{
		this.counter++;
	}
	/**
	 * True once increment has run eleven times since the last reset.
	 */
	public final synchronized boolean isOverLimit()
	{
		return this.counter > 10;
	}
	
	public boolean shouldSkip()
	{
		return false;
	}
	
	public boolean isEligible()
	{
		return true;
	}
	
	public abstract void onStart(Context context);
	public abstract void onCharacteristic(final Context context, final BluetoothGattCharacteristic characteristic, final DeviceRequest request);
	public abstract boolean execute(final GattDeviceSession session);
	
	public final void setEnabled(boolean enabled) 
	{
		this.enabled = enabled;		
	}
}
