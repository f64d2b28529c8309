/*
 * Builds a feed of recent device status changes from the log table. It scans the last two days
 * newest first, keeps only status-change events, caps the number kept per device and sorts the
 * result. The other interface methods return null or do nothing, except getServerTime, which
 * returns the device's current clock.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LogEntry;
import com.cytavex.android.smarthome.data.entity.LogEntry.LogItemType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the LOG table written by SqliteLogStore, naming its columns directly.
 */
public final class RecentLogRepository implements DeviceStateStore
{
  private SQLiteDatabase database;
  private Gson gson;

  public RecentLogRepository(SQLiteDatabase db)
  {
    this.database = db;
    gson = new Gson();
  }

  @Override
  public final List<LogEntry> getStatesLimited(String id, int limit)
  {
    List<LogEntry> reports = new ArrayList<LogEntry>();
    Cursor cursor = null;

    // 1000·60·60·24·2 = 172,800,000 ms, which still fits in int before it is widened to long.
    final long TWO_DAYS = 1000 * 60 * 60 * 24 * 2; // 2 days
    Date curDate = new Date();

    try
    {
      // The cutoff comes from the device clock and is compared with event_time, which addLog
      // stores as epoch milliseconds.
      cursor = database.rawQuery("SELECT * from LOG WHERE event_time  > " + (curDate.getTime() - TWO_DAYS)
              + " order by  event_time  DESC", new String[]{});

      int time = cursor.getColumnIndex("event_time");
      int type = cursor.getColumnIndex("event_type");
      int value = cursor.getColumnIndex("p_name_value");
      int deviceName = cursor.getColumnIndex("object_id");
      // Counts the entries kept so far for each object_id.
      Map<String, Integer> limiter = new HashMap<String, Integer>();


      // On an empty result the cursor is already after the last row, so the loop body never runs.
      cursor.moveToFirst();

      while (!cursor.isAfterLast())
      {
        // event_type holds the enum ordinal written by addLog, so it indexes LogItemType.values().
        LogItemType typeValue = LogItemType.values()[cursor.getInt(type)];
        if (typeValue.equals(LogItemType.DEVICE_STATUS_CHANGED))
        {
          String dev2rename = cursor.getString(deviceName);
          if (!limiter.containsKey(dev2rename))
          {
            limiter.put(dev2rename, 0);
          }

          // at most "limit" entries per device
          if (limiter.get(dev2rename).intValue()  < limit )
          {
            limiter.put(dev2rename, limiter.get(dev2rename) + 1);
            // Only the object_id is known here, so the entry gets a placeholder device built from
            // it.
            Device device = Device.getFakeDevice(dev2rename, "0000");

            LogEntry entry = new LogEntry(typeValue, new Date(cursor.getLong(time)), device,
                    gson.fromJson(cursor.getString(value), Map.class));
            reports.add(entry);
          }
        }

        cursor.moveToNext();
      }
      }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }

    // Sorting and then reversing gives the opposite of LogEntry's natural order.
    Collections.sort(reports);
    Collections.reverse(reports);

    return reports;
  }

  @Override
  public final List<LogEntry> getStatesByRange(String deviceId, Long from, Long to, String localization)
  {
    return null;
  }

  @Override
  public final List<LogEntry> getDeviceStatesPage(String deviceId, String type, Long from, Long to)
  {
    return null;
  }

  @Override
  public final Map<String, String> getUserSettings(String deviceId)
  {
    return null;
  }

  @Override
  public final void saveUserSettings(String id, Map<String, String> state)
  {

  }


  @Override
  public final Date getServerTime(String deviceId)
  {
    return new Date();
  }
}
