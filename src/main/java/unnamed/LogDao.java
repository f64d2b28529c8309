/*
 * Writes log entries to the LOG table. Time is stored as epoch milliseconds, the event type as its
 * enum ordinal, the linked object's ID as text and the state as JSON from a shared Gson.
 */
package unnamed;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.cytavex.android.smarthome.data.entity.IdentifiedEntity;
import com.cytavex.android.smarthome.data.entity.LogEntry;

public final class LogDao extends BaseDao {
    private static final Gson GSON = new Gson();

    public LogDao(DatabaseHelper databaseHelper) {
        super(databaseHelper);
    }

    public final void insert(LogEntry logEntry) {
        ContentValues values = new ContentValues();
        values.put("event_time", logEntry.getDateAndTime().getTime());
        // Stored ordinals depend on the enum's constant order, so reordering the constants changes
        // the meaning of existing rows.
        values.put("event_type", logEntry.getType().ordinal());
        // The linked object must be an IdentifiedEntity, or this cast throws ClassCastException.
        values.put("object_id", ((IdentifiedEntity) logEntry.getLinkedObject()).getID());
        values.put("p_name_value", GSON.toJson(logEntry.getState()));
        database.insert("LOG", null, values);

    }
}
