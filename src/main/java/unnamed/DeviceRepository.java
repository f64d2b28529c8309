/*
 * Persists device groups and each device's group membership in two SQLite tables, storing action
 * sets, UI controls and a group's last light state as Gson JSON text. A group row is keyed by its
 * generated id, and the methods whose parameters are called groupName or name match that value
 * against the id column. A device belongs to a group through a nullable group column, where null
 * means ungrouped, and the device queries, filterUngroupedIds and ungroupDevices all work through
 * that column. setGroupAction reads the stored state through getGroupSettings, changes it and
 * writes it back, so it only has an effect once saveGroup has inserted the row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.collect.Sets;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytavex.android.smarthome.data.control.UIControl;
import com.cytavex.android.smarthome.data.control.UIControlsMatcher;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;

import java.lang.reflect.Type;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DeviceRepository implements DeviceGroupStore
{
  /**
   * Column names of the group table; GROUP_ID and DEVICE_GROUP are both "id_group", so a device's
   * group column holds the group's row id.
   */
  String TABLE_GROUP = "DEVICEGROUP";
  String GROUP_ID = "id_group";
  String GROUP_LAST_STATE = "last_state";
  String GROUP_CATEGORY = "category";
  String GROUP_NAME = "name";
  String GROUP_ACTIONS = "actions";
  String GROUP_CONTROLS = "ui_controls";

  /**
   * DEVICE_GROUP is null for a device in no group; getAllDevices, filterUngroupedIds and
   * ungroupDevices rely on that null.
   */
  String TABLE_DEVICE = "DEVICE";
  String DEVICE_ID = "id_device";
  String DEVICE_PIN = "pin";
  String DEVICE_GROUP = "id_group";
  String DEVICE_NAME = "name";
  String DEVICE_CATEGORY = "category";
  String DEVICE_ACTIONS = "actions";

  SQLiteDatabase database;
  /**
   * Shared by all instances for every JSON read and write in this class.
   */
  private static final Gson gson = new Gson();
  DeviceSqlStore notifier;

  /**
   * notifier is only used by addDevicesToGroup.
   */
  public DeviceRepository(android.database.sqlite.SQLiteDatabase db,
                                 DeviceSqlStore notifier)
  {
    database = db;
    this.notifier = notifier;
  }

  @Override
  public final List<DeviceGroup> getGroups()
  {
    // Builds one DeviceGroup per group row, parsing the actions column as an EnumSet and attaching
    // UI controls only when that column has a value.
    List<DeviceGroup> groups = new LinkedList<DeviceGroup>();

    Cursor dbCursor = null;



    try
    {
          // No selection is given, so every group row is returned, in whatever order SQLite
          // yields.
          dbCursor = database.query(TABLE_GROUP, null, null, null, null, null, null);
          int id = dbCursor.getColumnIndex(GROUP_ID);
          int actions = dbCursor.getColumnIndex(GROUP_ACTIONS);
          int category = dbCursor.getColumnIndex(GROUP_CATEGORY);
          int name = dbCursor.getColumnIndex(GROUP_NAME);
          int controls = dbCursor.getColumnIndex(GROUP_CONTROLS);

          // moveToFirst returns false on an empty table, so the method then returns an empty list.
          if (dbCursor.moveToFirst())
          {
            do
            {
              String json = dbCursor.getString(actions);
              Type enumSet = new TypeToken<EnumSet<com.cytavex.android.smarthome.data.entity.ActionType>>() { }.getType();
              EnumSet<ActionType> set = gson.fromJson(json, enumSet);

              DeviceGroup group = new DeviceGroup(new DeviceCategory(dbCursor.getString(category)),
                      dbCursor.getString(id), dbCursor.getString(name), set);

              // saveGroup does not write this column, so a group has no controls here until
              // updateGroupCapabilities stores them.
              if (!dbCursor.isNull(controls))
              {
                String controlJson = dbCursor.getString(controls);
                Type deviceList = new TypeToken<List<UIControl>>() { }.getType();
                group.setControls(gson.fromJson(controlJson, deviceList));
              }
              groups.add(group);
            }
            while (dbCursor.moveToNext());
          }
        }
        finally
        {
          // Closing in finally releases the cursor even when JSON parsing throws partway through.
          if (dbCursor != null)
          {
            dbCursor.close();
          }
        }

    return groups;
  }

  @Override
  public final void deleteGroup(String id)
  {
    // Only the group row is removed; this method does not touch device rows that carry this group
    // id.
    database.delete(TABLE_GROUP, GROUP_ID + " = ?", new String[] {id});
  }

  @Override
  public final DeviceGroup saveGroup(DeviceGroup group)
  {
    // No id is put, so the database assigns the row id that becomes the group's id.
    ContentValues values = new ContentValues();
    values.put(GROUP_NAME, group.getDeviceName());
    values.put(GROUP_ACTIONS, gson.toJson(group.getAvailableActions()));
    values.put(GROUP_CATEGORY, group.getCategory().getName());
    // Seeds the stored state as on, white at brightness 100 and level 100, so the first
    // getGroupSettings for the group returns these three keys.
    Map<String, String> state = new HashMap<String, String>();
    state.put("ON", "true");
    state.put("color", "#ffffff:100");
    state.put("level", "100");
    values.put(GROUP_LAST_STATE, gson.toJson(state));


    // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
    long id = database.insert(TABLE_GROUP, null, values);

    // A failed insert gives -1 and so returns null; otherwise the new group carries the row id as
    // a string, for example 7 becomes "7", and no UI controls.
    if (id > 0)
    {
      return new DeviceGroup(group.getCategory(), String.valueOf(id), group.getDeviceName(),
                             group.getAvailableActions());
    }
    else
    {
      return null;
    }
  }

  @Override
  public final List<Device> getGroupDevices(String groupName)
  {
    // groupName is matched against the device group column, so callers pass a group id.
    List<Device> commands = new LinkedList<Device>();
    Cursor dbCursor = null;
    try
    {
      dbCursor =  database.query(TABLE_DEVICE, null, DEVICE_GROUP + " = ?", new String[]{groupName}, null, null, null);
      int id = dbCursor.getColumnIndex(DEVICE_ID);
      int actions = dbCursor.getColumnIndex(DEVICE_ACTIONS);
      int category = dbCursor.getColumnIndex(DEVICE_CATEGORY);
      int name = dbCursor.getColumnIndex(DEVICE_NAME);
      int pin = dbCursor.getColumnIndex(DEVICE_PIN);

      if (dbCursor.moveToFirst())
      {
        do
        {
          String json = dbCursor.getString(actions);
          Type enumSet = new TypeToken<EnumSet<com.cytavex.android.smarthome.data.entity.ActionType>>() { }.getType();
          EnumSet<ActionType> set = gson.fromJson(json, enumSet);

          Device command = new Device(new DeviceCategory(dbCursor.getString(category)),
                                      dbCursor.getString(id), dbCursor.getString(name), set);

          // The pin column is optional; a device keeps its default pin when it is null.
          if (!dbCursor.isNull(pin))
          {
            command.setPin(dbCursor.getString(pin));
          }

          commands.add(command);
        }
        while (dbCursor.moveToNext());
      }
    }
    finally
    {
      if (dbCursor != null)
      {
        dbCursor.close();
      }
    }

    return commands;
  }

  @Override
  public final List<Device> getAllDevices()
  {
    List<Device> commands = new LinkedList<Device>();
    Cursor dbCursor = null;
    try
    {
      // Selects only devices whose group column is NULL, that is, devices in no group.
      dbCursor =  database.query(TABLE_DEVICE, null, DEVICE_GROUP + " is NULL", null, null, null, null);
      int id = dbCursor.getColumnIndex(DEVICE_ID);
      int actions = dbCursor.getColumnIndex(DEVICE_ACTIONS);
      int category = dbCursor.getColumnIndex(DEVICE_CATEGORY);
      int name = dbCursor.getColumnIndex(DEVICE_NAME);
      int pin = dbCursor.getColumnIndex(DEVICE_PIN);

      if (dbCursor.moveToFirst())
      {
        do
        {
          String json = dbCursor.getString(actions);
          AppLogger.debug("ACTIONS", json);
          Type enumSet = new TypeToken<EnumSet<com.cytavex.android.smarthome.data.entity.ActionType>>() { }.getType();
          EnumSet<ActionType> set = gson.fromJson(json, enumSet);

          Device command = new Device(new DeviceCategory(dbCursor.getString(category)),
                  dbCursor.getString(id), dbCursor.getString(name), set);

          if (!dbCursor.isNull(pin))
          {
            command.setPin(dbCursor.getString(pin));
          }

          commands.add(command);
        }
        while (dbCursor.moveToNext());
      }
    }
    finally
    {
      if (dbCursor != null)
      {
        dbCursor.close();
      }
    }

    return commands;
  }

  @Override
  public final void setGroupAction(String groupName, ActionType action, Map<String, String> params)
  {
    // Starts from the stored state; when no row matches the id, getGroupSettings returns an empty
    // map and the update at the end changes nothing.
    Map<String, String> params2save = getGroupSettings(groupName);

    // Warmth from the request is copied for every action before the switch, and ON,
    // LEVEL_WITH_WARM_COLD and LIGHT_RAW_COLOR may overwrite it below.
    if (params.containsKey("warmth"))
    {
      params2save.put("warmth", params.get("warmth"));
    }

    switch (action)
    {
      // ON restores the values saved by the last OFF or nonzero set; for example after OFF at
      // level 60 the state holds last_level 60, so ON sets level back to 60.
      case ON:
        params2save.put("ON", Boolean.TRUE.toString());

        if (params2save.containsKey("last_level"))
        {
          params2save.put("level", params2save.get("last_level"));
        }
        else
        {
          params2save.put("level", "99");
        }

        if (params2save.containsKey("last_color"))
        {
          params2save.put("color", params2save.get("last_color"));
        }
        else
        {
          params2save.put("color", "#FFFFFF:99");
        }

        // Only last_color_r is checked because OFF and LIGHT_RAW_COLOR always save all four
        // last_color channels together.
        if (params2save.containsKey("last_color_r"))
        {
          params2save.put("color_r", params2save.get("last_color_r"));
          params2save.put("color_g", params2save.get("last_color_g"));
          params2save.put("color_b", params2save.get("last_color_b"));
          params2save.put("color_w", params2save.get("last_color_w"));
        }

        if (params2save.containsKey("last_warmth"))
        {
          params2save.put("warmth", params2save.get("last_warmth"));
        }
        break;
      case OFF:
        params2save.put("ON", Boolean.FALSE.toString());

        // remember the current values so that ON can restore them
        if (params2save.containsKey("level"))
        {
          params2save.put("last_level", params2save.get("level"));
        }

        if (params2save.containsKey("color"))
        {
          params2save.put("last_color", params2save.get("color"));
        }

        if (params2save.containsKey("color_r"))
        {
          params2save.put("last_color_r", params2save.get("color_r"));
          params2save.put("last_color_g", params2save.get("color_g"));
          params2save.put("last_color_b", params2save.get("color_b"));
          params2save.put("last_color_w", params2save.get("color_w"));
        }

        if (params2save.containsKey("warmth"))
        {
          params2save.put("last_warmth", params2save.get("warmth"));
        }

        // The zeroing must come after the copies above, or the saved last_* values would all be
        // zeros and a later ON could not restore them.
        params2save.put("level", "0");
        params2save.put("color_r", "0");
        params2save.put("color_g", "0");
        params2save.put("color_b", "0");
        params2save.put("color_w", "0");
        params2save.put("color", "#FFFFFF:00");
        break;
      // ON follows the level: level "0" stores ON false and leaves last_level as it was, so a
      // later ON brings back the previous nonzero level; a missing or non-numeric level throws
      // NumberFormatException from parseInt.
      case LEVEL_WITH_WARM_COLD:
        params2save.put("level", params.get("level"));
        params2save.put("warmth", params.get("warmth"));
        params2save.put("ON", Integer.parseInt(params.get("level")) == 0 ? Boolean.FALSE.toString() : Boolean.TRUE.toString());
        if (Integer.parseInt(params.get("level")) != 0)
        {
          params2save.put("last_level", params2save.get("level"));
        }
        break;
      // The four channels are stored as given, and the light counts as off only when every channel
      // is at most zero; for example 0,0,0,0 stores ON false and keeps the earlier last_color
      // channels.
      case LIGHT_RAW_COLOR:
        params2save.put("color_r", params.get("color_r"));
        params2save.put("color_g", params.get("color_g"));
        params2save.put("color_b", params.get("color_b"));
        params2save.put("color_w", params.get("color_w"));
        int r = Integer.parseInt(params.get("color_r"), 10);
        int g = Integer.parseInt(params.get("color_g"), 10);
        int b = Integer.parseInt(params.get("color_b"), 10);
        int w = Integer.parseInt(params.get("color_w"), 10);
        boolean allZeroes = r <= 0 && g <= 0 && b <= 0 && w <= 0;
        params2save.put("ON", allZeroes ? Boolean.FALSE.toString() : Boolean.TRUE.toString());

        if (!allZeroes)
        {
          params2save.put("last_color_r", params2save.get("color_r"));
          params2save.put("last_color_g", params2save.get("color_g"));
          params2save.put("last_color_b", params2save.get("color_b"));
          params2save.put("last_color_w", params2save.get("color_w"));
        }
        // Raw color also replaces warmth with the request's value, even though it was already
        // copied above.
        params2save.put("warmth", params.get("warmth"));
        break;
      case LIGHT_COLOR:
        params2save.put("color", params.get("color"));
        // color is "<value>:<brightness>", brightness may carry a '%' sign
        boolean zeroBrightness = Integer.parseInt(params.get("color").split(":")[1].replace("%","") , 10) == 0;
        params2save.put("ON", zeroBrightness ? Boolean.FALSE.toString() : Boolean.TRUE.toString());

        if (!zeroBrightness)
        {
          params2save.put("last_color", params2save.get("color"));
        }
        break;
      // A nonzero level becomes last_level, so a later ON can restore it, and level 0 stores ON
      // false.
      case LEVEL:
        params2save.put("level", params.get("level"));
        if (Integer.parseInt(params.get("level")) != 0)
        {
          params2save.put("last_level", params2save.get("level"));
        }
        params2save.put("ON", Integer.parseInt(params.get("level")) == 0 ? Boolean.FALSE.toString() : Boolean.TRUE.toString());
        if (Integer.parseInt(params.get("level"), 10) != 0)
        {
          params2save.put("last_level", params2save.get("level"));
        }
        break;
      // Any other action leaves the state unchanged apart from the warmth copied above.
      default:
        break;
    }

    ContentValues cv = new ContentValues();

    // The whole map is serialized, so it replaces the stored last_state rather than merging with
    // it.
    cv.put(GROUP_LAST_STATE, gson.toJson(params2save));

    database.update(TABLE_GROUP, cv, GROUP_ID + "=?", new String[]{groupName});
  }

  @Override
  public final Map<String, String> getGroupSettings(String groupName)
  {
    // Returns an empty map when no group row has this id; when several rows match, the last one
    // read wins.
    Map<String, String> state = new HashMap<String, String>();
    Cursor cur = null;

        try
        {
          cur = database.query(TABLE_GROUP, null, GROUP_ID + "=?", new String[]{groupName}, null, null, null);
          int json = cur.getColumnIndex(GROUP_LAST_STATE);
          if (cur.moveToFirst())
          {
            do
            {
              String stateJson = cur.getString(json);
              Type map = new TypeToken<Map<String, String>>() { }.getType();
              // Gson builds a new map from the stored JSON, replacing the empty default.
              state = gson.fromJson(stateJson, map);
            }
            while (cur.moveToNext());
          }
        }
        finally
        {
          if (cur != null)
          {
            cur.close();
          }
        }

    return state;
  }

  @Override
  public final List<String> filterUngroupedIds(List<String> deviceList)
  {
    // Collects the ids of every device that has a group, then returns a copy of the input list
    // without those ids.
    List<String> devicesWithGroupIds = new LinkedList<String>();

    Cursor cursor = null;

    try
    {
      cursor = database.query(TABLE_DEVICE, null, DEVICE_GROUP + " not NULL", null, null, null, null);
      int id = cursor.getColumnIndex(DEVICE_ID);

      if (cursor.moveToFirst())
      {
        do
        {
          devicesWithGroupIds.add(cursor.getString(id));
        }
        while (cursor.moveToNext());
      }
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }

    // Works on a copy, so the caller's list is left unchanged; ids with no device row are kept,
    // and removeAll drops every occurrence of a grouped id, for example [a, b, c] with b grouped
    // gives [a, c].
    List<String> actualDeviceList = new LinkedList<String>(deviceList);
    actualDeviceList.removeAll(devicesWithGroupIds);

    return actualDeviceList;
  }

  @Override
  public final void addDevicesToGroup(String name, List<Device> devices)
  {
    // Each device goes through notifier.saveDevice before its row's group column is set by device
    // id.
    for (Device device : devices)
        {
          notifier.saveDevice(null, device, device.getDeviceName());
          ContentValues cv = new ContentValues();
          // The group column holds group ids, so name here is the group id.
          cv.put(DEVICE_GROUP, name);
          database.update(TABLE_DEVICE, cv, DEVICE_ID + " = ?", new String[]{device.getDeviceId()});
        }
  }

  @Override
  public final boolean ungroupDevices(String group, List<Device> devices)
  {
    // Clears the group column of each device by id and returns true whatever each update reports.
    for (Device device : devices)
    {
      ContentValues cv = new ContentValues();
      cv.putNull(DEVICE_GROUP);
      database.update(TABLE_DEVICE, cv, DEVICE_ID + " = ?", new String[]{device.getDeviceId()});
    }

    return true;
  }

  @Override
  public final String getDeviceGroupId(String deviceName)
  {
    // Stays null when no device row has this id or its group column is null.
    String id = null;
    Cursor cursor = null;
    try
    {
      // deviceName is matched against the device id column.
      cursor = database.query(TABLE_DEVICE, null, DEVICE_ID + " = ?", new String[] {deviceName}, null, null, null);
      int group = cursor.getColumnIndex(DEVICE_GROUP);

      if (cursor.moveToFirst())
      {
        do
        {
          if (!cursor.isNull(group))
          {
            id = cursor.getString(group);
          }
        }
        while (cursor.moveToNext());
      }
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }

    return id;
  }

  @Override
  public final void renameGroup(String id, String next)
  {
    // Only the name changes; the id, and with it every device's membership, stays the same.
    ContentValues cv = new ContentValues();
    cv.put(GROUP_NAME, next);
    database.update(TABLE_GROUP, cv, GROUP_ID + " = ?", new String[]{id});
  }

  @Override
  public final boolean groupExists(String name)
  {
      Cursor cursor = null;
      try
      {

              // name is compared with the group id column; the count is read before the finally
              // block closes the cursor.
              cursor =  database.query(TABLE_GROUP, null, GROUP_ID + " = ?", new String[]{name}, null, null, null);
              return cursor.getCount() > 0;
      }
      finally
      {
          if (cursor != null)
          {
              cursor.close();
          }
      }
  }

  @Override
  public final void updateGroupCapabilities(String name, List<Device> devices)
  {
    ContentValues cv = new ContentValues();

    // UIControlsMatcher derives the group's controls from the device list.
    List<UIControl> controls = UIControlsMatcher.matchedControls(devices);
    cv.put(GROUP_CONTROLS, gson.toJson(controls));

    // Starts from the first device's actions; a null or empty list gives an empty set, so the
    // group then offers no actions.
    EnumSet<ActionType> intersection = devices != null && devices.size() > 0 ?
            devices.get(0).getAvailableActions() :
            EnumSet.<ActionType>noneOf(ActionType.class);

    // the group offers only the actions every device supports
    if (devices != null)
    {
      // The loop also visits the first device, which leaves the set unchanged; for example {ON,
      // OFF, LEVEL} and {ON, OFF, LIGHT_COLOR} reduce to {ON, OFF}.
      for (Device device : devices)
      {
        Set<ActionType> actionTypes = Sets.intersection(intersection, device.getAvailableActions());
        // Sets.intersection returns a view, so each pass copies it into a new EnumSet before the
        // next one.
        intersection = Sets.newEnumSet(actionTypes, ActionType.class);
      }
    }
    cv.put(GROUP_ACTIONS, gson.toJson(intersection));
    // Controls and actions are written in a single update of the group row.
    database.update(TABLE_GROUP, cv, GROUP_ID + " = ?", new String[]{name});
  }
}
