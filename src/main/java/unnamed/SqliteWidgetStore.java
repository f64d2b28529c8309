/*
 * Reads and writes WIDGET rows, each tying a widget id to a widget type and a device id.
 * saveWidget stores the type's toString text, and all three readers turn it back with
 * WidgetType.getType. The readers then build Widget with the arguments in the order type, widget
 * id, device id. Each reader closes its cursor in a finally block.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytavex.android.smarthome.data.entity.Widget;
import com.cytavex.android.smarthome.data.entity.WidgetType;

import java.util.LinkedList;
import java.util.List;

public final class SqliteWidgetStore implements WidgetStore {
    private SQLiteDatabase database;

    public SqliteWidgetStore(SQLiteDatabase sQLiteDatabase) {
        this.database = sQLiteDatabase;
    }

    @Override
    public final List<Widget> listWidgets() {
        LinkedList<Widget> linkedList = new LinkedList<>();
        Cursor query = null;
        try {
            // Reads every row, in no set order; an empty table gives an empty list.
            query = database.query("WIDGET", null, null, null, null, null, null);
            int columnIndex = query.getColumnIndex("id_widget");
            int columnIndex2 = query.getColumnIndex("widget_type");
            int columnIndex3 = query.getColumnIndex("id_device");
            if (query.moveToFirst()) {
                do {
                    linkedList.add(new Widget(WidgetType.getType(query.getString(columnIndex2)), query.getInt(columnIndex), query.getString(columnIndex3)));
                } while (query.moveToNext());
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return linkedList;
    }

    @Override
    public final Widget getWidget(int widgetId) {
        Cursor query = null;
        LinkedList<Widget> linkedList = new LinkedList<>();
        try {
            // id_widget is the primary key, so the loop sees at most one row, and null is returned
            // when none matches.
            query = database.query("WIDGET", null, "id_widget = ?", new String[]{String.valueOf(widgetId)}, null, null, null);
            int columnIndex = query.getColumnIndex("id_widget");
            int columnIndex2 = query.getColumnIndex("widget_type");
            int columnIndex3 = query.getColumnIndex("id_device");
            if (query.moveToFirst()) {
                do {
                    linkedList.add(new Widget(WidgetType.getType(query.getString(columnIndex2)), query.getInt(columnIndex), query.getString(columnIndex3)));
                } while (query.moveToNext());
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return linkedList.size() > 0 ? linkedList.get(0) : null;
    }

    @Override
    public final List<Widget> listWidgetsByDevice(String id_device) {
        LinkedList<Widget> linkedList = new LinkedList<>();
        Cursor query = null;
        try {
            // A device with no widgets yields an empty list.
            query = database.query("WIDGET", null, "id_device = ?", new String[]{id_device}, null, null, null);
            int columnIndex = query.getColumnIndex("id_widget");
            int columnIndex2 = query.getColumnIndex("widget_type");
            int columnIndex3 = query.getColumnIndex("id_device");
            if (query.moveToFirst()) {
                do {
                    linkedList.add(new Widget(WidgetType.getType(query.getString(columnIndex2)), query.getInt(columnIndex), query.getString(columnIndex3)));
                } while (query.moveToNext());
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return linkedList;
    }

    @Override
    public final void deleteWidget(int widgetId) {
        // Deleting an id with no row does nothing and raises no error.
        database.delete("WIDGET", "id_widget = ?", new String[]{String.valueOf(widgetId)});
    }

    @Override
    public final void saveWidget(Widget widget) {
        ContentValues contentValues = new ContentValues();
        // Stored as toString text, which the readers turn back through WidgetType.getType, so the
        // two must stay inverse.
        contentValues.put("widget_type", widget.getType().toString());
        // The widget id comes from the caller and is not generated. If the id already exists,
        // SQLiteDatabase.insert returns -1 instead of throwing; that result is not read, so the
        // old row stays as it was.
        contentValues.put("id_widget", widget.getWidgetId());
        contentValues.put("id_device", widget.getDeviceId());
        database.insert("WIDGET", null, contentValues);
    }
}
