/*
 * Stores and reads device log entries in the LOG table. addLog writes the time as epoch
 * milliseconds, the type as its enum ordinal, the linked object's id and the state as JSON.
 * getLogsByRange and getLogsByDevice filter by that id, either within a time window or newest
 * first under a row cap, then rebuild entries without the linked object and sort them.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.cytavex.android.smarthome.data.entity.IdentifiedEntity;
import com.cytavex.android.smarthome.data.entity.LogEntry;
import com.cytavex.android.smarthome.data.entity.LogEntry.LogItemType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class SqliteLogStore implements LogStore
{
  /**
   * LOG_TYPE_VALUE holds the JSON state map, and LOG_TYPE holds the LogItemType ordinal.
   */
  String REQUEST_LOG = "LOG";
  String LOG_EVENT_TIME = "event_time";
  String LOG_TYPE_VALUE = "p_name_value";
  String LOG_ID = "object_id";
  String LOG_TYPE = "event_type";

  private SQLiteDatabase database;
  private Gson gson;
  public SqliteLogStore(SQLiteDatabase db)
  {
    this.database = db;
    gson = new Gson();
  }

  @Override
  public final List<LogEntry> getLogsByRange(Long from, Long to, String deviceId)
  {
    List<LogEntry> reports = new ArrayList<LogEntry>();
    Cursor cursor = null;

    try
    {
          // The window excludes from and includes to; for example from 1000 to 2000 keeps a row at
          // 2000 but not one at 1000.
          cursor = database.query(REQUEST_LOG, null,  LOG_ID + " = ? AND " + LOG_EVENT_TIME + " > ? AND " + LOG_EVENT_TIME + " <= ?",
                                  new String[] {deviceId,
                                                Long.toString(from),
                                                Long.toString(to)},
                                  null, null, LOG_EVENT_TIME);

                    int time = cursor.getColumnIndex(LOG_EVENT_TIME);
                    int type = cursor.getColumnIndex(LOG_TYPE);
                    int value = cursor.getColumnIndex(LOG_TYPE_VALUE);

                    cursor.moveToFirst();

                    while (!cursor.isAfterLast())
                    {
                      // Only the id is stored, so entries come back with a null linked object, and
                      // Gson reads the state as a raw Map.
                      LogEntry entry = new LogEntry(LogItemType.values()[cursor.getInt(type)], new Date(cursor.getLong(time)), null,
                                                    gson.fromJson(cursor.getString(value), Map.class));
                      reports.add(entry);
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

                // Sorts into LogEntry's natural order, whatever the SQL ordering was.
                Collections.sort(reports);

    return reports;
  }

  @Override
  public final List<LogEntry> getLogsByDevice(String deviceId, Long limit, Long date)
  {
    List<LogEntry> reports = new ArrayList<LogEntry>();
    Cursor cursor = null;

    // A limit of 0 means "now", so only entries older than the current time are returned.
    if (limit == 0)
    {
      limit = new Date().getTime();
    }

    try
    {
          // limit is the exclusive upper bound on event_time and date is the SQL row limit; for
          // example limit 0 with date 20 gives the 20 newest entries before now.
          cursor = database.query(false, REQUEST_LOG, null,  LOG_ID + " = ? AND " + LOG_EVENT_TIME + " < ? ",
                                  new String[] {deviceId, Long.toString(limit)}, null, null,
                                  LOG_EVENT_TIME + " DESC", Long.toString(date));

                    int time = cursor.getColumnIndex(LOG_EVENT_TIME);
                    int type = cursor.getColumnIndex(LOG_TYPE);
                    int value = cursor.getColumnIndex(LOG_TYPE_VALUE);

                    cursor.moveToFirst();

                    while (!cursor.isAfterLast())
                    {
                      LogEntry entry = new LogEntry(LogItemType.values()[cursor.getInt(type)], new Date(cursor.getLong(time)), null,
                                                    gson.fromJson(cursor.getString(value), Map.class));
                      reports.add(entry);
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

                // The rows are taken newest first to apply the row cap, then re-sorted by
                // LogEntry's order.
                Collections.sort(reports);

    return reports;
  }

  @Override
  public final void addLog (LogEntry entry)
  {
    ContentValues cv = new ContentValues();
    cv.put(LOG_EVENT_TIME, entry.getDateAndTime().getTime());
    // The ordinal is what both readers index into LogItemType.values(), so the enum's order must
    // stay fixed.
    cv.put(LOG_TYPE, entry.getType().ordinal());
    // The linked object must be an IdentifiedEntity, or the cast throws ClassCastException.
    cv.put(LOG_ID, ((IdentifiedEntity) entry.getLinkedObject()).getID());
    cv.put(LOG_TYPE_VALUE, gson.toJson(entry.getState()));

   database.insert(REQUEST_LOG, null, cv);
  }
}
