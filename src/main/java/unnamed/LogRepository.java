/*
 * Fetches event log entries, user settings and server time through the server. The log readers
 * turn each entry's linked object into a typed Device or Scene by serializing it back to JSON with
 * Gson and parsing it as that class. Log readers are gated like the other repositories and return
 * an immutable empty list when skipped or failed. The settings and time calls are not gated.
 */
package unnamed;

import com.google.gson.Gson;
import com.cytavex.android.smarthome.data.entity.DateTime;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LogEntry;
import com.cytavex.android.smarthome.data.entity.LogEntry.LogItemType;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.provider.admin.server.ACSServer;
import com.cytavex.android.smarthome.data.provider.admin.server.object.LogList;
import com.cytavex.android.smarthome.data.provider.admin.server.object.Response;
import com.cytavex.android.smarthome.data.provider.admin.server.object.SettingsParams;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LogRepository implements DeviceStateStore {

        ACSServer server;

	public LogRepository(ACSServer server) {
		this.server = server;
	}

	/**
	 * Sends the limit as a string query parameter. Only DEVICE_STATUS_CHANGED entries become
	 * Device and only SCENE_APPLYIED entries become Scene; all others keep their linked object as
	 * received.
	 */
	@Override
        public List<LogEntry> getStatesLimited(String locationId, int limit) {
		Response response;
		List<LogEntry> value = Collections.emptyList();
		if ("location".equals(locationId) || server.isRemote()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("limit", String.valueOf(limit));
			final Gson gson = new Gson();
			if (server != null) {
				response = server.get("log", params, LogList.class, locationId);
				if (response.isSuccess()) {
					value = ((LogList) response.getResult()).getLog();
					for (LogEntry entry: value) {
						if (LogItemType.DEVICE_STATUS_CHANGED.equals(entry.getType())) {
							// The JSON round trip converts the linked object into a Device.
							// Entries are changed in place in the returned list.
							entry.setLinkedObject(gson.fromJson(gson.toJson(entry.getLinkedObject()), Device.class));
						}
						if (LogItemType.SCENE_APPLYIED.equals(entry.getType())) {
							entry.setLinkedObject(gson.fromJson(gson.toJson(entry.getLinkedObject()), Scene.class));
						}
					}
				}
			}
		}
		return value;
	}

	/**
	 * Start and end are sent as "from" and "to"; String.valueOf turns a null Long into the text
	 * "null". Only device entries are converted here.
	 */
	@Override
        public List<LogEntry> getStatesByRange(String locationId, Long start,
		Long end, String deviceId) {
		Response response;
		List<LogEntry> value = Collections.emptyList();
		if ("location".equals(locationId) || server.isRemote()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("from", String.valueOf(start));
			params.put("to", String.valueOf(end));
			final Gson gson = new Gson();
			response = server.get("log/" + PathEncoder.encode(deviceId), params, LogList.class, locationId);
			if (response.isSuccess()) {
				value = ((LogList) response.getResult()).getLog();
				for (LogEntry entry: value) {
					if (LogItemType.DEVICE_STATUS_CHANGED.equals(entry.getType())) {
						entry.setLinkedObject(gson.fromJson(gson.toJson(entry.getLinkedObject()), Device.class));
					}
				}
			}
		}
		return value;
	}

	/**
	 * Reads "rawlog/{type}". The limit argument is sent as "from" and the offset as "limit". Only
	 * device entries are converted.
	 */
	@Override
        public List<LogEntry> getDeviceStatesPage(String locationId, String type,
		Long limit, Long offset) {
		Response response;
		List<LogEntry> value = Collections.emptyList();
		if ("location".equals(locationId) || server.isRemote()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("from", String.valueOf(limit));
			params.put("limit", String.valueOf(offset));
			final Gson gson = new Gson();
			response = server.get("rawlog/" + PathEncoder.encode(type), params, LogList.class, locationId);
			if (response.isSuccess()) {
				value = ((LogList) response.getResult()).getLog();
				for (LogEntry entry: value) {
					if (LogItemType.DEVICE_STATUS_CHANGED.equals(entry.getType())) {
						entry.setLinkedObject(gson.fromJson(gson.toJson(entry.getLinkedObject()), Device.class));
					}
				}
			}
		}
		return value;
	}

	/**
	 * Returns null, not an empty map, when the request fails.
	 */
	@Override
        public Map<String, String> getUserSettings(String locationId) {
		Response response;
		response = server.get("settings", SettingsParams.class, locationId);
		if (response.isSuccess()) {
			return ((SettingsParams) response.getResult()).getParams();
		}
		return null;
	}

	@Override
        public void saveUserSettings(String locationId, Map<String, String> params) {
		SettingsParams values = new SettingsParams(params);
		server.put("settings", values, Boolean.class, locationId);
	}

	/**
	 * Parses the server's text with DateTime.fullDateFormat. On a failed request or a parse error
	 * it falls back to the device's current time, so callers cannot tell the two cases apart.
	 */
	@Override
        public Date getServerTime(String locationId) {
	    Response response;
	    response = server.get("time", String.class, locationId);
	    if (response.isSuccess()) {
		try {
		    return DateTime.fullDateFormat.parse((String) response.getResult());
		} catch (ParseException ex) {
		    ex.printStackTrace();
		}
	    }
	    return new Date();
	}

}
