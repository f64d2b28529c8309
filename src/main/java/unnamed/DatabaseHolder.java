/*
 * Keeps one process-wide writable SQLite connection and hands out store objects over it. init must
 * run first: it builds the holder, which gets the shared PhoneDatabaseHelper and opens the
 * database, and getInstance throws until then. Each getter calls ensureOpen and then wraps the
 * current connection in a new store. All stores share one database, and a reopen only reaches
 * stores created after it.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseHolder {
    public static DatabaseKind databaseKind;
    private static DatabaseHolder instance;
    public SQLiteDatabase database;
    private PhoneDatabaseHelper dbHelper;

    private DatabaseHolder(Context context) {
        this.dbHelper = PhoneDatabaseHelper.getInstance(context);
        openDatabase();
    }

    public static void init(Context context) {
        instance = new DatabaseHolder(context);
    }

    static {
        databaseKind = DatabaseKind.DB;
    }

    public final DeviceGroupStore getDeviceGroupRepository() {
        ensureOpen();
        DeviceSqlStore deviceSqlStore = new DeviceSqlStore(database);
        SQLiteDatabase sQLiteDatabase = database;
        return new DeviceRepository(sQLiteDatabase, deviceSqlStore);
    }

    public final LinkedActionStore getDeviceRepository() {
        ensureOpen();
        return new DeviceSqlStore(database);
    }

    public final SceneStore getSceneRepository() {
        ensureOpen();
        return new SqliteSceneStore(database);
    }

    public final WidgetStore getWidgetRepository() {
        ensureOpen();
        return new SqliteWidgetStore(database);
    }

    public final LogStore getActionRepository() {
        ensureOpen();
        return new SqliteLogStore(database);
    }

    public final NotificationSettings getZoneRepository() {
        ensureOpen();
        return new NotificationSettingsDao(database);
    }

    public final PresetStore getPresetRepository() {
        ensureOpen();
        return new SqlitePresetStore(database);
    }

    public static DatabaseHolder getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new NullPointerException("db not initialized");
        }
    }

    private void openDatabase() {
        database = dbHelper.getWritableDatabase();
        // SQLite leaves foreign keys off for each new connection, so the schema's ON DELETE
        // CASCADE and SET NULL rules only act once this runs; a reopen in ensureOpen repeats it.
        database.execSQL("PRAGMA foreign_keys=ON;");
        // Turns off SQLite's waits for writes to reach the disk before a commit returns.
        database.execSQL("PRAGMA synchronous=OFF;");
    }

    public synchronized void ensureOpen() {
        if (!database.isOpen()) {
            openDatabase();
        }
    }
}
