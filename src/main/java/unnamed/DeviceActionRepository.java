/*
 * Wraps the server's device endpoints: saving, listing and removing a device's actions, reading
 * device state, finding devices in a location, sending commands and changing a PIN. Most methods
 * contact the server only when the location id is the local "location" or the server is remote;
 * otherwise they return null, an empty collection or false. invokeAction splits commands by type.
 * Control types are wrapped in a PendingOperation handed to server.sendMessage, and the calling
 * thread blocks on its future; the rest are PUT at once on the calling thread. saveDevice and
 * changePin skip the location gate.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LinkedActionWithParams;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.provider.admin.server.ACSServer;
import com.cytavex.android.smarthome.data.provider.admin.server.object.ActionList;
import com.cytavex.android.smarthome.data.provider.admin.server.object.InvokeParams;
import com.cytavex.android.smarthome.data.provider.admin.server.object.LinkedActionList;
import com.cytavex.android.smarthome.data.provider.admin.server.object.Response;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public final class DeviceActionRepository implements LinkedActionStore {

    /**
     * Actions in this set are queued through the server in invokeAction, and the caller waits for
     * their result.
     */
    private static EnumSet<ActionType> ALLOWED_CONTROL_ACTIONS = EnumSet.of(
            ActionType.ON, ActionType.OFF, ActionType.LEVEL, ActionType.LIGHT_COLOR
    );
    
        ACSServer server;

	public DeviceActionRepository(ACSServer server) {
		this.server = server;
	}

	/**
	 * PUTs the action to "deviceaction/{encoded device id}" and returns the server's copy. Returns
	 * null on a failed response or when the gate fails.
	 */
	@Override
        public ActionWithParams saveAction(Location location, Device device, ActionWithParams action) {
		Response response;
		ActionWithParams value = null;
		if ("location".equals(location.getLocationId()) || server.isRemote()) {
			response = server.put("deviceaction/" + PathEncoder.encode(device.getDeviceId()),
				action, ActionWithParams.class, location.getLocationId());
			if (response.isSuccess()) {
				value = (ActionWithParams) response.getResult();
			}
		}
		return value;
	}

	/**
	 * Deletes "device/{id}/action/{action id}", a different path shape from the "deviceaction/"
	 * one used for saving and listing. The result is ignored, so a failed delete goes unreported.
	 */
	@Override
        public void removeAction(String locationId, String deviceId,
		ActionWithParams action) {
		if ("location".equals(locationId) || server.isRemote()) {
			server.delete("device/" + PathEncoder.encode(deviceId) + "/action/" + action.getId(), Boolean.class, locationId);
		}
	}

	/**
	 * Returns an immutable empty list when the gate or the request fails, so callers need no null
	 * check.
	 */
	@Override
        public List<ActionWithParams> listActions(String locationId,
		String deviceId) {
		Response response;
		List<ActionWithParams> value = Collections.emptyList();
		if ("location".equals(locationId) || server.isRemote()) {
			response = server.get("deviceaction/" + PathEncoder.encode(deviceId), ActionList.class, locationId);
			if (response.isSuccess()) {
				value = ((ActionList) response.getResult()).getActions();
			}
		}
		return value;
	}

	@Override
        public List<LinkedActionWithParams> listLinkedActions(String locationId,
		String deviceId) {
		Response response;
		List<LinkedActionWithParams> value = Collections.emptyList();
		if ("location".equals(locationId) || server.isRemote()) {
			response = server.get("devicelinkedaction/" + PathEncoder.encode(deviceId),
				LinkedActionList.class, locationId);
			if (response.isSuccess()) {
				value = ((LinkedActionList) response.getResult()).getActions();
			}
		}
		return value;
	}

	/**
	 * Fetches "device/{id}" as a raw Map of state names to values. Outside the gate it returns an
	 * immutable empty map.
	 */
	@Override
        public Map<String, String> getDeviceState(String locationId,
		String deviceId) {
		Map<String, String> value;
		if ("location".equals(locationId) || server.isRemote()) {
			value = (Map<String, String>) server.get("device/" + PathEncoder
				.encode(deviceId), null, Map.class, locationId).getResult();
		} else {
			value = Collections.emptyMap();
		}
		return value;
	}

	/**
	 * Issues one getDeviceState request per device, so three devices mean three GETs. The result
	 * is keyed by the Device objects themselves.
	 */
	@Override
        public Map<Device, Map<String, String>> mapDeviceParams(Location location, List<Device> devices) {
		Map<Device, Map<String, String>> value;
		if ("location".equals(location.getLocationId()) || server.isRemote()) {
			value = new HashMap<Device, Map<String, String>>();
			for (Device device: devices) {
				value.put(device, getDeviceState(location.getLocationId(), device.getDeviceId()));
			}
		} else {
			value = Collections.emptyMap();
		}
		return value;
	}

	/**
	 * Control actions are queued through the server and awaited; others are sent directly.
	 */
	@Override
        public boolean invokeAction(final String locationId, final String deviceId,
		final ActionType actionType, final Map<String, String> params) {
            if ("location".equals(locationId) || server.isRemote()) {
                if (ALLOWED_CONTROL_ACTIONS.contains(actionType)) {
                    // The operation is labelled with device and location joined by "@", for
                    // example "lamp1@location". execute repeats the PUT of the direct branch and
                    // is true only when the response succeeds and carries a non-null true.
                    PendingOperation operation = new PendingOperation(deviceId + "@" + locationId) {
                        @Override
                        public boolean execute() {
                            Response response;
                            InvokeParams invokeParams = new InvokeParams(actionType, params);
                            response = server.put("device/" + PathEncoder.encode(deviceId),
                                invokeParams, Boolean.class, locationId);
                            return response.isSuccess() && response.getResult() != null
                                ? (Boolean) response.getResult() : false;
                        }
                    };
                    server.sendMessage(operation);
                    try {
                        // Blocks the calling thread until the operation's future completes. An
                        // interruption or an exception thrown by execute is printed, and the
                        // method falls through to return false.
                        return operation.future.get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                        return false;
                    } else {
			// Other action types are PUT straight away on the calling thread, with no queuing.
			Response response;
			InvokeParams invokeParams = new InvokeParams(actionType, params);
			response = server.put("device/" + PathEncoder.encode(deviceId),
				invokeParams, Boolean.class, locationId);
			return response.isSuccess() && response.getResult() != null
				? (Boolean) response.getResult() : false;
		}
	    } else {
                return false;
            }

	}

	/**
	 * Loads the whole location through a new LocationRepository on each call and searches all its
	 * devices. Returns null when the location or device is missing or the gate fails.
	 */
	@Override
        public Device findDevice(String locationId, String deviceId) {
		Device device = null;
		if ("location".equals(locationId) || server.isRemote()) {
			Location location = new LocationRepository(server).getLocation(locationId);
			if (location != null) {
				device = EntityFinder.findDeviceById(location
					.getAllDevices(), deviceId);
			}
		}
		return device;
	}

	/**
	 * Not gated by location, and a null device is ignored. After posting the controller id it
	 * clears the server's GET cache, so later reads fetch fresh data rather than a cached copy.
	 */
	@Override
        public void saveDevice(String locationId, Device device, String controllerId) {
		if (device != null) {
			server.post("device/" + PathEncoder.encode(device.getDeviceId()), 
				controllerId, Boolean.class, locationId);
			server.clearGetCache();
		}
	}

	@Override
        public Map<String, List<ActionWithParams>> getActionsByDevice(String config) {
		return null;
	}

	/**
	 * Not gated by location. The PIN is sent for the first device's id only, so devices must be
	 * non-empty or get(0) throws IndexOutOfBoundsException.
	 */
	@Override
        public boolean changePin(String pin, List<Device> devices,
		String locationId) {
		Response response;
		response = server.put("devicepin/" + PathEncoder.encode(devices.get(0).getDeviceId()),
			pin, Boolean.class, locationId);
		return response.isSuccess() && response.getResult() != null ? (Boolean) response.getResult() : false;				
	}

}
