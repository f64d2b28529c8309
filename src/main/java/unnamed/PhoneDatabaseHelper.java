/*
 * Creates and migrates the app's SQLite schema through SQLiteOpenHelper, with one helper shared by
 * the whole process. getInstance picks the file location and builds the helper at schema version
 * 24. When the database is first opened, the framework calls onCreate for a new file, or onUpgrade
 * for a file with an older stored version. onCreate builds eleven tables inline and seven more
 * from the table builder classes, and onUpgrade reuses those same builders for its steps.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class PhoneDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Volatile so a thread that skips the lock in getInstance sees a fully built helper.
     */
    private static volatile PhoneDatabaseHelper instance = null;
    private static final String logTag = PhoneDatabaseHelper.class.getSimpleName();

    public static PhoneDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Double-checked locking on the class's tag string: the second null test stops two
            // threads that both passed the first check from building two helpers.
            synchronized (logTag) {
                if (instance == null) {
                    String dbName;
                    // getExternalFilesDir returns null when shared storage is unavailable. The
                    // bare name then makes SQLiteOpenHelper put the file in the app's default
                    // database directory.
                    File externalDir = context.getExternalFilesDir(null);
                    if (externalDir != null) {
                        // Example: with an external files directory of /x, the database file is
                        // /x/db/base.sqlite.
                        dbName = externalDir + "/db/base.sqlite";
                    } else {
                        dbName = "base.sqlite";
                    }
                    instance = new PhoneDatabaseHelper(context, dbName, null, 24);
                }
            }
        }
        return instance;
    }

    private PhoneDatabaseHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        // The version handed to SQLiteOpenHelper is fixed at 24 here, not taken from the
        // parameter. Raising it makes the framework call onUpgrade with the file's old version.
        super(context, dbName, null, 24);
    }

    /**
     * Runs once, when the file has no schema yet, inside the framework's transaction. SCENETABLE
     * here already includes scene_state, which onUpgrade's version 22 step adds to older files.
     */
    public void onCreate(SQLiteDatabase db) {
        AppLogger.info(logTag, "Creating database");
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE SCENE").append(" (");
        sb.append("id_scene INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("name TEXT").append(")");
        db.execSQL(sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("CREATE TABLE ACTION").append(" (");
        sb2.append("id_action INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb2.append("category TEXT NOT NULL,");
        sb2.append("type TEXT NOT NULL,");
        sb2.append("trigger TEXT NOT NULL,");
        sb2.append("id_scene INTEGER, FOREIGN KEY (id_scene) REFERENCES SCENE (id_scene)").append("  ON DELETE CASCADE)");
        db.execSQL(sb2.toString());
        StringBuilder sb3 = new StringBuilder();
        sb3.append("CREATE TABLE ACTION_PARAMS").append(" (");
        sb3.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb3.append("key TEXT,");
        sb3.append("value TEXT,");
        sb3.append("action_id INTEGER, FOREIGN KEY (action_id) REFERENCES ACTION (id_action)").append(" ON DELETE CASCADE )");
        db.execSQL(sb3.toString());
        StringBuilder sb4 = new StringBuilder();
        sb4.append("CREATE TABLE TRIGGER_PARAMS").append(" (");
        sb4.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb4.append("key TEXT,");
        sb4.append("value TEXT,");
        sb4.append("action_id INTEGER, FOREIGN KEY (action_id) REFERENCES ACTION (id_action)").append(" ON DELETE CASCADE )");
        db.execSQL(sb4.toString());
        StringBuilder sb5 = new StringBuilder();
        sb5.append("CREATE TABLE FAVORITES").append(" (");
        sb5.append("id_favorites TEXT PRIMARY KEY,");
        sb5.append("item_type TEXT NOT NULL").append(")");
        db.execSQL(sb5.toString());
        StringBuilder sb6 = new StringBuilder();
        sb6.append("CREATE TABLE FAST_ACCESS").append(" (");
        sb6.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb6.append("id_device TEXT").append(")");
        db.execSQL(sb6.toString());
        StringBuilder sb7 = new StringBuilder();
        sb7.append("CREATE TABLE DEVICEGROUP").append(" (");
        sb7.append("id_group INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb7.append("name TEXT,");
        sb7.append("category TEXT,");
        sb7.append("last_state TEXT,");
        sb7.append("ui_controls TEXT,");
        sb7.append("actions TEXT").append(")");
        db.execSQL(sb7.toString());
        StringBuilder sb8 = new StringBuilder();
        sb8.append("CREATE TABLE DEVICE").append(" (");
        sb8.append("id_device TEXT,");
        sb8.append("id_group INTEGER,");
        sb8.append("name TEXT,");
        sb8.append("category TEXT,");
        sb8.append("pin TEXT,");
        sb8.append("actions TEXT,");
        // DEVICE has no primary key. Deleting its group keeps the device row and sets its id_group
        // to NULL.
        sb8.append(" FOREIGN KEY (id_group) REFERENCES DEVICEGROUP (id_group)  ON DELETE SET NULL ").append(")");
        db.execSQL(sb8.toString());
        StringBuilder sb9 = new StringBuilder();
        sb9.append("CREATE TABLE DEVICEACTIONS").append(" (");
        sb9.append("id_action INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb9.append("id_device TEXT,");
        sb9.append("actions TEXT").append(")");
        db.execSQL(sb9.toString());
        StringBuilder sb10 = new StringBuilder();
        sb10.append("CREATE TABLE SCENEACTION").append(" (");
        sb10.append("id_action INTEGER PRIMARY KEY AUTOINCREMENT,");
        // id_scene is TEXT with no foreign key, so SqliteSceneStore matches it against the string
        // form of the SCENETABLE row id.
        sb10.append("id_scene TEXT,");
        sb10.append("id_device TEXT,");
        sb10.append("actions TEXT").append(")");
        db.execSQL(sb10.toString());
        StringBuilder sb11 = new StringBuilder();
        sb11.append("CREATE TABLE SCENETABLE").append(" (");
        sb11.append("scene_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb11.append("scene_state INTEGER NOT NULL DEFAULT 0, ");
        sb11.append("scene_name TEXT").append(")");
        db.execSQL(sb11.toString());
        // These tables come from shared builders because onUpgrade creates them with the very same
        // statements.
        String createWidget = WidgetTable.getCreateStatement();
        String createTableLog = LogTable.getCreateStatement();
        String createZone = ZoneTable.getCreateStatement();
        String createZoneDevice = ZoneTable.getZoneDeviceCreateStatement();
        String createTableDeviceSpecificData = DeviceSpecificDataTable.getCreateStatement();
        String createNotificationSettings = NotificationSettingsTable.getCreateStatement();
        String createTablePresets = PresetsTable.getCreateStatement();
        db.execSQL(createWidget);
        db.execSQL(createTableLog);
        db.execSQL(createZone);
        db.execSQL(createZoneDevice);
        db.execSQL(createTableDeviceSpecificData);
        db.execSQL(createNotificationSettings);
        db.execSQL(createTablePresets);
    }

    /**
     * Steps are cumulative: each block fires for every oldVersion at or below its number. A file
     * at version 20 gets DEVICE_SPECIFIC_DATA, NOTIFICATION_SETTINGS, the scene_state column and
     * PRESETS, in that order, while one at 23 gets only PRESETS. New steps therefore belong at the
     * end with the next threshold.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When the target version is below 15 there is no stepwise path. The listed tables are
        // dropped, losing their data, and onCreate rebuilds the schema.
        if (newVersion < 15) {
            AppLogger.info(logTag, "Upgrading from version " + oldVersion + " to " + newVersion);
            // Удаление
            db.execSQL("DROP TABLE IF EXISTS SCENE");
            db.execSQL("DROP TABLE IF EXISTS ACTION");
            db.execSQL("DROP TABLE IF EXISTS ACTION_PARAMS");
            db.execSQL("DROP TABLE IF EXISTS TRIGGER_PARAMS");
            db.execSQL("DROP TABLE IF EXISTS FAVORITES");
            db.execSQL("DROP TABLE IF EXISTS FAST_ACCESS");
            db.execSQL("DROP TABLE IF EXISTS DEVICE");
            db.execSQL("DROP TABLE IF EXISTS DEVICEGROUP");
            db.execSQL("DROP TABLE IF EXISTS DEVICEACTIONS");
            db.execSQL("DROP TABLE IF EXISTS SCENEACTION");
            db.execSQL("DROP TABLE IF EXISTS SCENETABLE");
            db.execSQL("DROP TABLE IF EXISTS WIDGET");
            //создание
            onCreate(db);
            return;
        }
        if (oldVersion <= 15){
            String createWidget = WidgetTable.getCreateStatement();
            db.execSQL(createWidget);
        }
        if (oldVersion <= 17){
            String createTableLog = LogTable.getCreateStatement();
            db.execSQL(createTableLog);
        }
        // Rewrites to ["REFRESH"] only the device rows whose actions text is exactly ["ON"]. Other
        // values, such as arrays with more entries, are left untouched.
        if (oldVersion <= 18) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("actions", "[\"REFRESH\"]");
            db.update("DEVICE", contentValues, "actions = ?", new String[]{"[\"ON\"]"});
        }
        if (oldVersion <= 19) {
            String createZone = ZoneTable.getCreateStatement();
            String createZoneDevice = ZoneTable.getZoneDeviceCreateStatement();
            db.execSQL(createZone);
            db.execSQL(createZoneDevice);
        }
        // The same rewrite applied to DEVICEGROUP, sharing the version 19 threshold with the zone
        // tables above.
        if (oldVersion <= 19) {
            ContentValues contentValues2 = new ContentValues();
            contentValues2.put("actions", "[\"REFRESH\"]");
            db.update("DEVICEGROUP", contentValues2, "actions = ?", new String[]{"[\"ON\"]"});
        }
        if (oldVersion <= 20) {
            String createTableDeviceSpecificData = DeviceSpecificDataTable.getCreateStatement();
            db.execSQL(createTableDeviceSpecificData);
        }
        if (oldVersion <= 21) {
            String createNotificationSettings = NotificationSettingsTable.getCreateStatement();
            db.execSQL(createNotificationSettings);
        }
        // SQLite only allows ADD COLUMN with NOT NULL when there is a non-null default. DEFAULT 0
        // supplies it for existing rows, so every older scene starts stopped.
        if (oldVersion <= 22) {
            StringBuilder sb = new StringBuilder();
            sb.append("ALTER TABLE SCENETABLE");
            sb.append(" ADD COLUMN ");
            sb.append("scene_state INTEGER NOT NULL DEFAULT 0 ");
            db.execSQL(sb.toString());
        }
        if (oldVersion <= 23) {
            String createTablePresets = PresetsTable.getCreateStatement();
            db.execSQL(createTablePresets);
        }
    }
}
