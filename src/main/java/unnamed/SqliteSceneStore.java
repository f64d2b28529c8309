/*
 * Stores scenes in SCENETABLE and their device actions in SCENEACTION. Scene ids are SCENETABLE
 * row ids as strings, and each SCENEACTION row points back to its scene by that string in
 * id_scene. Actions are saved as Gson JSON and rebuilt as DeviceAction, with the row id and device
 * id filled in from columns. runScene and stopScene toggle scene_state, which listActiveSceneIds
 * reads.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class SqliteSceneStore implements SceneStore {
    private static final Gson gson = new Gson();
    SQLiteDatabase database;

    public SqliteSceneStore(SQLiteDatabase sQLiteDatabase) {
        this.database = sQLiteDatabase;
    }

    @Override
    public final Scene createScene(Location location, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("scene_name", str);
        // The insert's row id, such as 12, becomes the scene id "12"; a failed insert returns -1,
        // giving "-1". scene_state takes its column default of 0.
        return new Scene(location, String.valueOf(database.insert("SCENETABLE", null, contentValues)), str);
    }

    @Override
    public final Scene saveScene(Scene scene) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("scene_name", scene.getName());
        // Writes only the name, leaving scene_state as runScene or stopScene last set it.
        database.update("SCENETABLE", contentValues, "scene_id=?", new String[]{scene.getID()});
        return scene;
    }

    @Override
    public final Scene createScene(Location location, String str, SceneTemplate sceneTemplate) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("scene_name", str);
        // Same insert and id rule as the two-argument overload above.
        return new Scene(location, String.valueOf(database.insert("SCENETABLE", null, contentValues)), str);
    }

    @Override
    public final boolean deleteScene(Scene scene) {
        long row_id;
        SQLiteDatabase db = this.database;
        String table = "SCENETABLE";
        String whereClause = "scene_id=?";
        String id = scene.getID();
        String[] whereArgs = new String[1];
        whereArgs[0] = id;
        // delete returns the number of rows removed, so a missing id gives false. The scene's
        // SCENEACTION rows are not touched, since that table has no foreign key.
        row_id = (long)db.delete(table, whereClause, whereArgs);
        return row_id != 0 ? true : false;

    }

    @Override
    public final List<DeviceAction> listSceneActions(Scene scene) {
        ArrayList<DeviceAction> arrayList = new ArrayList<>();
        Cursor query = null;
        try {
            // Matches id_scene against the scene's id string; a scene with no rows yields an empty
            // list.
            query = database.query("SCENEACTION", null, "id_scene = ?", new String[]{scene.getID()}, null, null, null);
            int columnIndex = query.getColumnIndex("id_action");
            int columnIndex2 = query.getColumnIndex("actions");
            int columnIndex3 = query.getColumnIndex("id_device");
            if (query.moveToFirst()) {
                do {
                    String deviceActionSerialized = query.getString(columnIndex2);
                    Type deviceActionTY = new TypeToken<DeviceAction>() {
                    }.getType();
                    DeviceAction deviceAction = gson.fromJson(deviceActionSerialized, deviceActionTY);
                    // The row's id_action replaces any id in the JSON. The device is a Device
                    // holding only the stored device id, with its other constructor arguments
                    // null.
                    deviceAction.id = String.valueOf(query.getInt(columnIndex));
                    deviceAction.setDevice(new Device(null, query.getString(columnIndex3), null, null));
                    arrayList.add(deviceAction);
                } while (query.moveToNext());
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return arrayList;
    }

    @Override
    public final DeviceAction saveSceneAction(Scene scene, DeviceAction deviceAction) {
        // Gson writes the action using the ActionWithParams type instead of its runtime class, so
        // the JSON holds that type's fields. listSceneActions reads it back as DeviceAction.
        Type type = new TypeToken<ActionWithParams>() {
        }.getType();
        String jsonString = gson.toJson(deviceAction, type);
        ContentValues contentValues = new ContentValues();
        contentValues.put("id_scene", scene.getID());
        contentValues.put("actions", jsonString);
        contentValues.put("id_device", deviceAction.getDevice().getID());
        // The new row id, such as 7, becomes the action id "7".
        deviceAction.id = String.valueOf(database.insert("SCENEACTION", null, contentValues));
        return deviceAction;
    }

    @Override
    public final void removeSceneAction(Scene scene, DeviceAction deviceAction) {
        // Deletes by id_action alone, so the scene argument does not narrow the match.
        database.delete("SCENEACTION", "id_action=?", new String[]{deviceAction.getId()});
    }

    @Override
    public final void runScene(Scene scene) {
        ContentValues contentValues = new ContentValues();
        // scene_state 1 marks a scene as run. listActiveSceneIds selects these rows, and stopScene
        // sets the value back to 0.
        contentValues.put("scene_state", 1);
        database.update("SCENETABLE", contentValues, "scene_id=?", new String[]{scene.getID()});
    }

    @Override
    public final List<String> listActiveSceneIds(String sceneState) {
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor query = null;
        try {
            // The state filter is written into the SQL, so the selection-args array is empty.
            // Matching rows come back as scene_id strings, or as an empty list when none match.
            query = database.query("SCENETABLE", null, "scene_state = 1", new String[0], null, null, null);
            int columnIndex = query.getColumnIndex("scene_id");
            if (query.moveToFirst()) {
                do {
                    arrayList.add(query.getString(columnIndex));
                } while (query.moveToNext());
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return arrayList;
    }

    @Override
    public final void stopScene(Scene scene) {
        ContentValues contentValues = new ContentValues();
        // Zero is the stopped value, the same as the column default a new scene gets.
        contentValues.put("scene_state", 0);
        database.update("SCENETABLE", contentValues, "scene_id=?", new String[]{scene.getID()});
    }
}
