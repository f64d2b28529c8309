/*
 * Combines the stored device repository with live GATT sessions from the DeviceManager. Action
 * lists and saves go to core's store, linked actions and device records go to the wrapped
 * repository, and device state and commands go to core. findDevice merges a stored record with a
 * discovered session. invokeAction and changePin turn asynchronous core calls into blocking ones
 * by waiting on Guava SettableFutures, so both block the calling thread.
 */
package unnamed;

import com.google.common.util.concurrent.SettableFuture;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;
import com.cytavex.android.smarthome.data.entity.LinkedActionWithParams;
import com.cytavex.android.smarthome.data.entity.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class HybridDeviceService implements LinkedActionStore {
	LinkedActionStore deviceService;
	DeviceManager core;

	public HybridDeviceService(LinkedActionStore service, DeviceManager backend) {
		deviceService = service;
		core = backend;
	}

	@Override
	public final ActionWithParams saveAction(Location loc, Device device,
			ActionWithParams action) {
		return core.getStore().saveAction(loc, device, action);
	}

	@Override
	public final void removeAction(String locId, String deviceId,
			ActionWithParams action) {
		core.getStore().removeAction(locId, deviceId, action);
	}

	@Override
	public final List<ActionWithParams> listActions(String locId, String deviceId) {
		return core.getStore().listActions(locId, deviceId);
	}

	@Override
	public final List<LinkedActionWithParams> listLinkedActions(String locId,
			String deviceId) {
		return deviceService.listLinkedActions(locId, deviceId);
	}

	@Override
	public final Map<String, List<ActionWithParams>> getActionsByDevice(String locationId) {
		return core.getStore().getActionsByDevice(locationId);
	}

	@Override
	public final Map<String, String> getDeviceState(String locId, String deviceId) {		
		// Without a live session that has a driver, a map holding only an offline entry is
		// returned; callers such as DeviceGroupManager detect unreachable devices by that key.
		return core != null && core.getDevice(deviceId) != null && core.getDevice(deviceId).driver != null ? 
			core.getDevice(deviceId).getStatusMap() :
			new HashMap<String, String>() {{put("offline", "offline");}}; 
	}

	@Override
	public final Map<Device, Map<String, String>> mapDeviceParams(Location location,
			List<Device> devices) {
		Map<Device, Map<String, String>> result = new HashMap<Device, Map<String,String>>();
		for (Device device : devices) {
			result.put(device, getDeviceState(null, device.getDeviceId()));
		}
		return result;
	}

	@Override
	public final boolean invokeAction(String locId, String deviceId, ActionType action, Map<String, String> params) {
		// Lock and unlock report success at once, without waiting; CHANGE_PIN and RECONNECT do
		// nothing and also return true.
		if (action.equals(ActionType.LOCK)) {
			core.lockDevice(deviceId);
			return true;
		}
		else if (action.equals(ActionType.UNLOCK)) {
			core.unlockDevice(deviceId);
			return true;
		}
		else if (action.equals(ActionType.CHANGE_PIN)) {
			return true;
		}
		else if (action.equals(ActionType.RECONNECT)) {
			return true;
		}
		boolean result = false;
		// One future is shared by every step below, and a SettableFuture keeps only its first
		// value, so the first core call to complete it decides the result.
		SettableFuture<Boolean> future = SettableFuture.create();
		if (action.equals(ActionType.CLEAR_PIN)) { 
			core.clearPin(deviceId, future); 
		}
		
		if (action.equals(ActionType.REFRESH)) {
			// REFRESH drops the connection before executeActionAsync runs.
			core.disconnect(deviceId);
		}
		if (action.equals(ActionType.SET_PIN)) {
			String pin = params.get("pin");
			
			// A device missing from the repository is rebuilt through findDevice, which can
			// succeed from a discovered session alone, and is then saved before the PIN change.
			Device device = deviceService.findDevice(locId, deviceId);
			if (device == null) {
				device = findDevice(locId, deviceId);
			}
			if (device == null) {
				return false;
			}
			deviceService.saveDevice(null, device, device.getDeviceName());
			
			// The stored PIN is written first. Only after that does loginWithPin receive the future
			// awaited below.
			deviceService.changePin(pin, Arrays.asList(device), null);
			
			core.loginWithPin(deviceId, pin, future);
		}
		
		// Every action that gets this far stops any running preset on the device.
		core.getScheduler().stopPresetsForDevice(deviceId);
		
		core.executeActionAsync(deviceId, action, params, future);
		
		try {
			// Waits at most 30 seconds; on timeout, interruption or failure, the result stays
			// false.
			result = future.get(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public final Device findDevice(String locId, String deviceId) {
		Device dbDevice = deviceService.findDevice(locId, deviceId);
		Device result = null;

		// When core is null nothing is discovered, and the method returns null even for a stored
		// device.
		GattDeviceSession discovered = core == null ? null : core.getDevice(deviceId);
			
		if (core != null && (dbDevice != null || discovered != null)) {
			// Stored category and actions are used unless missing, in which case the session
			// supplies them. The name comes from the record, or else from the session's model.
			// Example: a stored record with a null category plus a live session takes the
			// session's category but keeps the stored name.
			DeviceCategory category = (dbDevice == null || (dbDevice.getCategory() == null && discovered != null)) ? 
					discovered.getCategory() :
					dbDevice.getCategory();
			result = new Device(category,
					deviceId,
					dbDevice != null ? dbDevice.getDeviceName() : discovered.model,
					(dbDevice == null || (dbDevice.getAvailableActions() == null && discovered != null)) ? 
					discovered.getActionTypes() : 
					dbDevice.getAvailableActions());
			if (dbDevice != null) {
				result.setPin(dbDevice.getPin());
			}
			
			if (discovered != null) {
				discovered.applyControls(result);
			}
			
			// A device counts as complete only when a live, busy session with a driver backs it.
			if (discovered == null || !discovered.hasDriver() || !discovered.busy) {
				result.markIncomplete();
			}
		}
		
		return result;
	}

	@Override
	public final void saveDevice(String locId, Device device, String userDeviceName) {
		deviceService.saveDevice(locId, device, userDeviceName);
	}

	@Override
	public final boolean changePin(String pin, List<Device> devices, String locationId) {
		// All PIN updates start before any is awaited. The first false result or failure returns
		// false without waiting for the rest, get has no timeout, and an empty list returns true.
		List<SettableFuture<Boolean>> futures = new ArrayList<SettableFuture<Boolean>>();
		for (Device device : devices) {
			SettableFuture<Boolean> future = SettableFuture.create();
			futures.add(future);
			core.updatePin(device.getDeviceId(), pin, future);
		}
		try {
			for (SettableFuture<Boolean> future : futures) {
				if (!future.get()) {
					return false;
				}
			}
			return true;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return false;
	}
}
