/*
 * Loads the connection's location in the background and returns, as a list, those of its devices
 * whose ids appear in the given id list, in the order the location yields them.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Location;

import java.util.LinkedList;
import java.util.List;

public final class LoadDevicesTask extends ServerTask {

	private List<String> deviceIds;

	@Override
	protected final Object runInBackground() {
		Location l = session.getLocationRepository().getLocation(connection.getLocationId());
		List<Device> result = new LinkedList<>();
		for (Device d : l.getAllDevices()) {
			// Ids that match no device are dropped; an empty id list gives an empty result.
			if (deviceIds.contains(d.getID())) {
				result.add(d);
			}
		}
		return result;
	}

	public LoadDevicesTask(FutureCallback<List<Device>> callback, Connector connection, Account account, Context context, List<String> deviceIds) {
		super(callback, connection, account, context);
		this.deviceIds = deviceIds;
	}
}
