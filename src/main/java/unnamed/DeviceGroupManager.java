/*
 * Wraps a stored group repository and merges in live BLE state from the DeviceManager. Plain group
 * operations are delegated unchanged. getGroupDevices and getAllDevices overlay controls from
 * matching GATT sessions onto stored devices. setGroupAction records the action, stops presets and
 * broadcasts an update, then sends the action to each online member through the LinkedActionStore.
 * When core is null the overlays are skipped and getAllDevices returns an empty list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class DeviceGroupManager implements DeviceGroupStore {
	/**
	 * Shared across calls; it supplies the random colour indices used for randomized colours.
	 */
	Random random = new Random();
	DeviceGroupStore deviceManager;
	LinkedActionStore deviceService;
	DeviceManager core;
	
	public DeviceGroupManager(DeviceGroupStore forDeviceGroups,
			DeviceManager backend,
			LinkedActionStore forDeviceLinking) {
		deviceManager = forDeviceGroups;
		deviceService = forDeviceLinking;
		core = backend;
	}

	@Override
	public final List<DeviceGroup> getGroups() {
		return deviceManager.getGroups();
	}

	@Override
	public final void deleteGroup(String groupId) {
		deviceManager.deleteGroup(groupId);
	}

	@Override
	public final DeviceGroup saveGroup(DeviceGroup deviceGroup) {
		return deviceManager.saveGroup(deviceGroup);
	}

	@Override
	public final List<Device> getGroupDevices(String groupId) {
		List<Device> devices = deviceManager.getGroupDevices(groupId);
		for (Device device : devices) {
			// Devices without a live session keep their stored values.
			if (core != null && core.getDevice(device.getID()) != null) {
				core.getDevice(device.getID()).applyControls(device);
			}
		}
		return devices;
	}

	@Override
	public final List<Device> getAllDevices() {
		 	// filtered exists only when core is set, and only that branch uses it; when core is
		 	// null, the final return supplies an empty list instead.
		 	List<Device> filtered = core != null ? new LinkedList<Device>() : null;
			if (core != null) {
		List<GattDeviceSession> founded = core.getDevices();
		AppLogger.debug("SCAN", "founded = " + founded.size());
		
		
		// Ids from live sessions and from cached records are combined, possibly with duplicates,
		// and filtered through filterUngroupedIds.
		List<String> foundedIds = new LinkedList<String>();
		
		// Example: sessions A and B plus cached devices B and C give the ids A, B, B, C before
		// filtering.
		for (GattDeviceSession gattDeviceSession : founded) {
			// discovered by the BLE service
			foundedIds.add(gattDeviceSession.address);
		}
		
		List<Device> cached = deviceManager.getAllDevices();
			
		for (Device device : cached) {
			// known from the local database
			foundedIds.add(device.getID());
		}
		// The filtered ids are both the ungrouped set checked below and the work list for the
		// lookup loop.
		List<String> names = deviceManager.filterUngroupedIds(foundedIds);
		List<String> ignoreIds = new LinkedList<String>();
		
		// Cached devices whose id survives filterUngroupedIds are used as stored. They are marked
		// incomplete unless a busy session with a driver exists.
		for (Device cachedDevice : cached) {
			if (names.contains(cachedDevice.getID())) {
				ignoreIds.add(cachedDevice.getDeviceId());
				
				filtered.add(cachedDevice);
				GattDeviceSession discovered = core.getDevice(cachedDevice.getDeviceId()); 
				if (discovered == null || !discovered.busy || !discovered.hasDriver()) {
					cachedDevice.markIncomplete();
				}
			}
		}
		// removeAll drops every equal element, so duplicate ids already served from the cache are
		// removed as well; only ids not yet covered go on to the lookup.
		names.removeAll(ignoreIds);
		for (String name : names) {
			// ids not covered by a cached device are looked up one by one
			Device device = deviceService.findDevice(null, name);
			if (device != null) {
				filtered.add(device);
			}
			
		}
		
		// Overlay pass: every device, whether cached or looked up, takes controls from each
		// session whose address equals its id.
		for (Device device : filtered) {
			for (GattDeviceSession gattDeviceSession : founded) {
				if (gattDeviceSession.address.equals(device.getID())) {
					gattDeviceSession.applyControls(device);
				}
			}
		}
		
		}	
		return core != null ? filtered : new LinkedList<Device>();
	}

	@Override
	public final void setGroupAction(String groupId, ActionType group,
			Map<String, String> params) {
		deviceManager.setGroupAction(groupId, group, params);
		
		// Presets for the group id are stopped and an update is broadcast only when core is set;
		// the cast succeeds only if core is a Context.
		if (core != null) {
			core.getScheduler().stopPresetsForDevice(groupId);
			BleBroadcasts.sendDeviceUpdate((Context) core, groupId);
		}
		
		List<Device> devices = getGroupDevices(groupId);
		for (Device device : devices) {
			// Members whose state map has an offline key are skipped.
			if (!deviceService.getDeviceState(null, device.getDeviceId()).containsKey("offline")) {
				if (group.equals(ActionType.LIGHT_COLOR) && params.containsKey("randomize")) {
					// random color
					Map<String, String> newParams = new HashMap<String, String>(params);
					// One index from 0 to 1535 is drawn per member, so each member gets its own
					// colour. Color.rgb sets alpha to ff, so rgb 255,0,0 gives #ffff0000, followed
					// by a colon and the randomize value.
					int[] cvalue = ColorGradient.rgbForIndex( random.nextInt(1536) );
					newParams.put("color", "#"+Integer.toHexString(Color.rgb(cvalue[0], cvalue[1], cvalue[2]))+":"+params.get("randomize"));
					deviceService.invokeAction(null, device.getDeviceId(), group, newParams);
				} else {
					// Every other action passes the caller's params map unchanged to each member.
					deviceService.invokeAction(null, device.getDeviceId(), group, params);
				}
			}
			
		}
		
	}

	@Override
	public final Map<String, String> getGroupSettings(String groupId) {
		return deviceManager.getGroupSettings(groupId);
	}

	@Override
	public final void addDevicesToGroup(String groupId, List<Device> devices) {
		deviceManager.addDevicesToGroup(groupId, devices);
	}

	@Override
	public final boolean ungroupDevices(String groupId, List<Device> devices) {
		return deviceManager.ungroupDevices(groupId, devices);
	}

	@Override
	public final List<String> filterUngroupedIds(List<String> addresses) {
		return deviceManager.filterUngroupedIds(addresses);
	}

	@Override
	public final String getDeviceGroupId(String groupId) {
		return deviceManager.getDeviceGroupId(groupId);
	}

	@Override
	public final void renameGroup(String groupId, String withName) {
		deviceManager.renameGroup(groupId, withName);
	}

	@Override
	public final boolean groupExists(String selected) {
		return deviceManager.groupExists(selected);
	}

	@Override
	public final void updateGroupCapabilities(String selected, List<Device> devices) {
		deviceManager.updateGroupCapabilities(selected, devices);
	}

}
