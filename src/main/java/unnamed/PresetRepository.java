/*
 * Reads, applies and edits device presets and lists preset types through the server, gated like
 * the other repositories on the local "location" id or a remote server. The list and single-item
 * reads return null, not an empty list, when skipped or failed, so callers must check for null.
 * applyPreset sends a preset to one device, while createPreset, updatePreset and removePreset act
 * on the location's preset collection.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;
import com.cytavex.android.smarthome.data.provider.admin.server.ACSServer;
import com.cytavex.android.smarthome.data.provider.admin.server.object.PresetTypeList;
import com.cytavex.android.smarthome.data.provider.admin.server.object.PresetsList;
import com.cytavex.android.smarthome.data.provider.admin.server.object.Response;

import java.util.List;

public final class PresetRepository implements PresetRepository2 {

        ACSServer server;

	public PresetRepository(ACSServer server) {
		this.server = server;
	}

	@Override
        public Preset getPreset(String locationId, String deviceId) {
		Response response;
		Preset value = null;
		if ("location".equals(locationId) || server.isRemote()) {
			response = server.get("devicepreset/" + PathEncoder.encode(deviceId), null, Preset.class, locationId);
			if (response.isSuccess()) {
				value = (Preset) response.getResult();
			}
		}
		return value;
	}

	@Override
        public List<Preset> listPresets(String locationId, String deviceId) {
		Response response;
		List<Preset> value = null;
		if ("location".equals(locationId) || server.isRemote()) {
			response = server.get("devicepresets/" + PathEncoder.encode(deviceId), null, PresetsList.class, locationId);
			if (response.isSuccess()) {
				value = ((PresetsList) response.getResult()).getPresets();
			}
		}
		return value;
	}

	/**
	 * PUTs the preset to "devicepreset/{id}" and returns the server's Boolean. Returns false when
	 * the gate fails or the request does not succeed.
	 */
	@Override
        public boolean applyPreset(String locationId, String deviceId,
		Preset preset) {
		Response response;
		boolean value = false;
		if ("location".equals(locationId) || server.isRemote()) {
			response = server.put("devicepreset/" + PathEncoder.encode(deviceId), preset, Boolean.class, locationId);
			if (response.isSuccess()) {
				value = (Boolean) response.getResult();
			}
		}
		return value;
	}

	@Override
        public void createPreset(String locationId, Preset preset) {
		if ("location".equals(locationId) || server.isRemote()) {
			// POSTs to "preset" while updatePreset PUTs to "preset/{id}". Both discard the response.
			server.post("preset", preset, Boolean.class, locationId);
		}
	}

	/**
	 * preset.getId() must be non-null, because its string form is encoded into the path.
	 */
	@Override
        public void updatePreset(String locationId, Preset preset) {
		if ("location".equals(locationId) || server.isRemote()) {
			server.put("preset/" + PathEncoder.encode(preset.getId().toString()), preset, Boolean.class, locationId);
		}
	}

	/**
	 * Deletes by id and ignores the response, so a failed delete is silent.
	 */
	@Override
        public void removePreset(String locationId, String id) {
		if ("location".equals(locationId) || server.isRemote()) {
			server.delete("preset/" + PathEncoder.encode(id), Boolean.class, locationId);
		}
	}

	/**
	 * Looks up types by product id rather than device id.
	 */
	@Override
        public List<PresetType> listPresetTypes(String locationId,
		String productId) {
		Response response;
		List<PresetType> value = null;
		if ("location".equals(locationId) || server.isRemote()) {
			response = server.get("devicepresettypes/" + PathEncoder.encode(productId), null, PresetTypeList.class, locationId);
			if (response.isSuccess()) {
				value = ((PresetTypeList) response.getResult()).getTypes();
			}
		}
		return value;
	}

}
