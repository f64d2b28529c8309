/*
 * Binder that hands a bound client the BLEService it was built with.
 */
package unnamed;

import android.os.Binder;

import com.cytavex.android.smarthome.ble.service.BLEService;

public final class ServiceBinder extends Binder {
	public final BLEService service;
	
	public ServiceBinder(BLEService service)
	{
		this.service = service;
	}
}
