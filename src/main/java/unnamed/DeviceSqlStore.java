/*
 * Persists devices and their saved actions in the SQLite tables DEVICE and DEVICEACTIONS through
 * the wrapped database handle, storing action sets and action objects as Gson JSON text in each
 * table's actions column. Device rows are keyed by id_device: saveDevice updates an existing row
 * or inserts a new one, and findDevice and changePin read and write those same rows. Action rows
 * take their id from the SQLite row id on insert, and every read path copies id_action back into
 * the decoded ActionWithParams so that removeAction can delete by it. Each query closes its cursor
 * in a finally block.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;
import com.cytavex.android.smarthome.data.entity.LinkedActionWithParams;
import com.cytavex.android.smarthome.data.entity.Location;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class DeviceSqlStore implements LinkedActionStore {

	/**
	 * One shared Gson instance serves all stores and calls, for both writing and reading the JSON
	 * in the actions columns.
	 */
	private static final Gson gson = new Gson();
	/**
	 * The handle is supplied by the caller and is never opened or closed by this class.
	 */
	SQLiteDatabase database;

	public DeviceSqlStore (SQLiteDatabase db)
	{
		database = db;
	}

	@Override
	public final void saveDevice(String locationId, Device device, String name)
	{
		boolean has = false;
		Cursor cursor = null;
		try{
			cursor = database.query("DEVICE", 
					null, 
					"id_device = ?",
					new String[]{device.getDeviceId()}, 
					null, 
					null, 
					null);

			// moveToFirst is true when at least one row already has this id, which picks update
			// over insert below.
			has = cursor.moveToFirst();
		}
		finally{
			if(cursor!=null) cursor.close();
		}

		if(has)
		{
			ContentValues cv = new ContentValues();
			cv.put("name", name);

			// The actions and category columns are written only when the category has a name;
			// otherwise an existing row changes only its name.
			if(!(device.getCategory() == null || device.getCategory().getName() ==null ))
			{
				cv.put("actions", gson.toJson(device.getAvailableActions()));
				cv.put("category", device.getCategory().getName());
			}

			database.update("DEVICE", cv, "id_device=?", new String[]{device.getDeviceId()});
		}
		else
		{
			ContentValues cv = new ContentValues();
			cv.put("id_device", device.getDeviceId());
			cv.put("name", name);

			if(!(device.getCategory() == null || device.getCategory().getName() ==null ))
			{
				cv.put("actions", gson.toJson(device.getAvailableActions()));
				cv.put("category", device.getCategory().getName());

				// The insert sits inside the category check, so a device that is not yet stored
				// and has no category name gets no row at all.
				database.insert("DEVICE", null, cv);
			}
		}
	}

	@Override
	public final Device findDevice(String locationId, String deviceId)
	{
		List<Device> devices = new LinkedList<Device>();

		Cursor cursor = null;
		try{
			cursor = database.query("DEVICE", 
					null, 
					"id_device = ?",
					new String[]{deviceId}, 
					null, 
					null, 
					null);

			// Column indexes are looked up once before the loop rather than on every row.
			int id_device_idx = cursor.getColumnIndex("id_device");
			int actions_idx = cursor.getColumnIndex("actions");
			int category_idx = cursor.getColumnIndex("category");
			int name_idx = cursor.getColumnIndex("name");
			int pin_idx = cursor.getColumnIndex("pin");

			if(cursor.moveToFirst())
			{
				do {


					String s = cursor.getString(actions_idx);
					// The TypeToken keeps the generic EnumSet<ActionType> type, which Gson needs
					// to rebuild the set from the JSON written by saveDevice.
					Type type = new TypeToken<EnumSet<ActionType>>(){}.getType();
					EnumSet<ActionType> actions = gson.fromJson(s, type);

					Device d = new Device(new DeviceCategory(cursor.getString(category_idx)), cursor.getString(id_device_idx),cursor.getString(name_idx), actions );
					d.setPin(cursor.getString(pin_idx));
					devices.add(d);

				} while(cursor.moveToNext());
			}
		}
		finally{
			if(cursor!=null) cursor.close();
		}

		// All matching rows are decoded, but only the first is returned; null means no row had
		// this id.
		return devices.size() > 0 ? devices.get(0) : null;
	}

	@Override
	public final boolean changePin (String pin, List<Device> devices, String locationId)
	{

		// Each device's row is updated on its own, and true is returned whatever the update counts
		// are, including for an empty list.
		for (Device device : devices)
		{
			ContentValues cv = new ContentValues();
			cv.put("pin", pin);
			database.update("DEVICE", cv, "id_device=?", new String[]{device.getDeviceId()});
		}



		return true;
	}

	@Override
	public final ActionWithParams saveAction(Location location, Device device, ActionWithParams action) {
		String val = gson.toJson(action, new TypeToken<ActionWithParams>(){}.getType());

		ContentValues cv = new ContentValues();
		cv.put("id_device", device.getID());
		cv.put("actions", val);

		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so a failed insert
		// leaves the action with id "-1".
		long insert = database.insert("DEVICEACTIONS", null, cv);

		// The row id becomes the action id, which removeAction later matches against id_action.
		action.id=String.valueOf(insert);
		return action;
	}

	@Override
	public final void removeAction(String locationId, String deviceId,ActionWithParams action) {		
		database.delete("DEVICEACTIONS","id_action = ?", new String[]{action.getId()});
	}

	@Override
	public final List<ActionWithParams> listActions(String locationId, String deviceId) {
		List<ActionWithParams> actions = new ArrayList<ActionWithParams>();

		Cursor cursor = null;
		try{
			cursor = database.query("DEVICEACTIONS", 
					null, 
					"id_device = ?",
					new String[]{deviceId}, 
					null, 
					null, 
					null);

			int id_action_idx = cursor.getColumnIndex("id_action");
			int actions_idx = cursor.getColumnIndex("actions");

			if(cursor.moveToFirst())
			{
				do {
					String actjson = cursor.getString(actions_idx);
					ActionWithParams action = gson.fromJson(actjson, new TypeToken<ActionWithParams>(){}.getType());
					// The id is read as an int and turned into text, so row 7 yields the id "7",
					// matching what saveAction assigned.
					action.id = String.valueOf(cursor.getInt(id_action_idx));
					actions.add(action);
				} while(cursor.moveToNext());
			}
		}
		finally{
			if(cursor!=null) cursor.close();
		}

		return actions;

	}

	@Override
	public final List<LinkedActionWithParams> listLinkedActions(String locationId, String deviceId) {
		List<LinkedActionWithParams> las = new ArrayList<LinkedActionWithParams>();;

		Cursor cursor = null;
		try{
			// No selection is given, so every stored action is scanned, whatever device it was
			// saved under.
			cursor = database.query("DEVICEACTIONS", 
					null, 
					"",
					new String[]{}, 
					null, 
					null, 
					null);

			int id_action_idx = cursor.getColumnIndex("id_action");
			int actions_idx = cursor.getColumnIndex("actions");
			int id_device_idx = cursor.getColumnIndex("id_device");

			if(cursor.moveToFirst())
			{
				do {
					String actjson = cursor.getString(actions_idx);
					ActionWithParams action = gson.fromJson(actjson, new TypeToken<ActionWithParams>(){}.getType());
					action.id = String.valueOf(cursor.getInt(id_action_idx));				
					// The owning device is the one the action is stored under, while the match
					// below uses the trigger's device_id.
					String deviceTrigger = cursor.getString(id_device_idx);

					// Within a do-while, continue jumps to the moveToNext condition, so an action
					// without a device_id trigger is skipped and the loop still advances.
					if(!action.getTriggerParams().containsKey("device_id")) continue;

					// Example: an action stored under d1 whose trigger params hold device_id=d2 is
					// returned as a linked action of d1 when deviceId is d2.
					if(deviceId.equals(action.getTriggerParams().get("device_id")))
					{
						LinkedActionWithParams lap = new LinkedActionWithParams(deviceTrigger, action);
						las.add(lap);
					}

				} while(cursor.moveToNext());
			}
		}
		finally{
			if(cursor!=null) cursor.close();
		}

		return las;
	}

	@Override
	public final Map<String, String> getDeviceState(String locationId, String deviceId) {
		return null;
	}

	@Override
	public final Map<Device, Map<String, String>> mapDeviceParams(
			Location location, List<Device> devices) {
		return null;
	}

	@Override
	public final boolean invokeAction(String locationId, String deviceId, ActionType type, Map<String, String> params) {
		return true;
	}

	@Override
	public final Map<String, List<ActionWithParams>> getActionsByDevice(String locationId) {
		Map<String, List<ActionWithParams>> devicesActions = new HashMap<String, List<ActionWithParams>>();

		Cursor cursor = null;
		try{
			cursor = database.query("DEVICEACTIONS", 
					null, 
					null,
					null, 
					null, 
					null, 
					null);

			int id_action_idx = cursor.getColumnIndex("id_action");
			int id_device_idx = cursor.getColumnIndex("id_device");
			int actions_idx = cursor.getColumnIndex("actions");

			if(cursor.moveToFirst())
			{
				do {

					String deviceId = cursor.getString(id_device_idx);
					// Grouping example: rows (d1,a), (d2,b), (d1,c) give {d1:[a,c], d2:[b]}, each
					// list keeping cursor order.
					if(!devicesActions.containsKey(deviceId))
					{
						devicesActions.put(deviceId, new ArrayList<ActionWithParams>());
					}

					String actjson = cursor.getString(actions_idx);
					ActionWithParams action = gson.fromJson(actjson, new TypeToken<ActionWithParams>(){}.getType());
					action.id = String.valueOf(cursor.getInt(id_action_idx));
					devicesActions.get(deviceId).add(action);
				} while(cursor.moveToNext());
			}
		}
		finally{
			if(cursor!=null) cursor.close();
		}

		return devicesActions;
	}
}
