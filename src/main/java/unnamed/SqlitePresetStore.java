/*
 * Saves, updates, deletes and lists presets in the PRESETS table. A preset's type is stored as its
 * enum ordinal and its parameters as a JSON map, written and read with one Gson instance. The
 * write methods and getPresets must therefore agree on both encodings.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class SqlitePresetStore implements PresetStore {
    private final SQLiteDatabase database;
    private final Gson gson;

    public SqlitePresetStore(SQLiteDatabase sQLiteDatabase) {
        this.database = sQLiteDatabase;
        this.gson = new Gson();
    }

    @Override
    public final void savePreset(Preset preset) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", preset.getName());
        // Stored as the ordinal, so reordering or inserting PresetType constants changes what
        // existing rows mean; getPresets indexes values() with this number.
        contentValues.put("preset_type", Integer.valueOf(preset.getType().ordinal()));
        contentValues.put("params", gson.toJson(preset.getPresetParams()));
        // insert returns the new presets_id, or -1 on failure, in which case the preset keeps its
        // previous id.
        long insert = database.insert("PRESETS", null, contentValues);
        if (insert > 0) {
            preset.setId(insert);
        }
    }

    @Override
    public final void updatePreset(Preset preset) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", preset.getName());
        contentValues.put("preset_type", Integer.valueOf(preset.getType().ordinal()));
        contentValues.put("params", gson.toJson(preset.getPresetParams()));
        // Rewrites all three columns of the row whose presets_id equals the preset's id; an id
        // with no row changes nothing.
        database.update("PRESETS", contentValues, "presets_id = ?", new String[]{preset.getId().toString()});
    }

    @Override
    public final void deletePreset(String str) {
        // The id arrives as text, and SQLite converts it for the INTEGER column by type affinity,
        // so "5" matches row 5.
        database.delete("PRESETS", "presets_id = ?", new String[]{str});
    }

    @Override
    public final List<Preset> getPresets() {
        LinkedList<Preset> linkedList = new LinkedList<>();
        Cursor query = null;
        try {
            // Reads every row, in no set order. An empty table yields an empty list, and the
            // cursor is closed in finally either way.
            query = database.query("PRESETS", null, null, null, null, null, null);
            int columnIndex = query.getColumnIndex("presets_id");
            int columnIndex2 = query.getColumnIndex("name");
            int columnIndex3 = query.getColumnIndex("preset_type");
            int columnIndex4 = query.getColumnIndex("params");
            boolean b = query.moveToFirst();
            if (b) {
                do {
                    Long idPreset = query.getLong(columnIndex);
                    PresetType pt = PresetType.values()[query.getInt(columnIndex3)];
                    Preset gotPreset = new Preset(idPreset, pt);
                    gotPreset.setName(query.getString(columnIndex2));
                    String params = query.getString(columnIndex4);
                    Type mapType = new TypeToken<Map<String, String>>(){}.getType();
                    // Example: params {"mode":"eco"} becomes a one-entry map with key mode, while
                    // a NULL params column gives a null map.
                    Map<String, String> paramsMap = gson.<Map<String, String>>fromJson(params, mapType);
                    gotPreset.setPresetParams(paramsMap);
                    linkedList.add(gotPreset);
                } while (query.moveToNext());
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return linkedList;
    }
}
