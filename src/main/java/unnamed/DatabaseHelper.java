package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * volatile so that a value written by one thread is seen by other threads calling getInstance.
     */
    private static volatile DatabaseHelper instance;

    /**
     * Null until openDatabase runs; BaseDao checks this to choose between opening and ensureOpen.
     */
    SQLiteDatabase database;

    public static DatabaseHelper getInstance() {
        if (instance == null) throw new NullPointerException("db not initialized");

        return instance;
    }

    /**
     * Tables are created in dependency order: ROLES and USERS come before RULES and USERRULE,
     * whose foreign keys reference them.
     */
    public void onCreate(SQLiteDatabase db) {
        AppLogger.info(TAG, "Creating database");

        StringBuilder dbControlRoles = new StringBuilder();

        dbControlRoles.append("CREATE TABLE ").append("ROLES")
                .append(" (");

        dbControlRoles.append("role_id")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(", ")
                .append("role_name")
                .append(" TEXT")
                .append(" , ")
                .append("is_active")
                .append(" INTEGER")
                .append(")");

        db.execSQL(dbControlRoles.toString());

        StringBuilder dbControlUsers = new StringBuilder();
        dbControlUsers.append("CREATE TABLE ").append("USERS")
                .append(" (")
                .append("user_id")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(", ")
                .append("user_login")
                .append(" TEXT")
                .append(" , ")
                .append("user_pswd")
                .append(" TEXT")
                .append(" , ")
                .append("is_admin")
                .append(" INTEGER")
                .append(" , ")
                .append("is_active")
                .append(" INTEGER")
                .append(")");

        db.execSQL(dbControlUsers.toString());

        StringBuilder dbControlRules = new StringBuilder();
        dbControlRules.append("CREATE TABLE ").append("RULES").append(" (")
                .append("rule_id")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(", ")
                .append("rule_type")
                .append(" TEXT")
                .append(" , ")
                .append("action_type")
                .append(" TEXT")
                .append(" , ")
                .append("object_type")
                .append(" TEXT")
                .append(" , ")
                .append("object_uid")
                .append(" TEXT")
                .append(" , ")
                .append("role_id")
                .append(" INTEGER")
                .append(" , ")
                .append("user_id")
                .append(" INTEGER")
                .append(" , ")
                .append("FOREIGN KEY(").append("role_id").append(") REFERENCES ").append("ROLES").append("(").append("role_id").append(") ON DELETE CASCADE")
                .append(" , ").append("FOREIGN KEY(").append("user_id").append(") REFERENCES ").append("USERS").append("(").append("user_id").append(") ON DELETE CASCADE")
                .append(")");

        db.execSQL(dbControlRules.toString());

        StringBuilder dbControlUserRules = new StringBuilder();
        // USERRULE is a join table mapping users to roles, and it also cascades on deletion of
        // either side.
        dbControlUserRules.append("CREATE TABLE ").append("USERRULE").append(" (")
                .append("user_role_id")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(", ")
                .append("user_id")
                .append(" INTEGER")
                .append(" , ")
                .append("role_id")
                .append(" INTEGER")
                .append(" , ")
                .append("FOREIGN KEY(").append("role_id").append(") REFERENCES ").append("ROLES").append("(").append("role_id").append(") ON DELETE CASCADE")
                .append(" , ").append("FOREIGN KEY(").append("user_id").append(") REFERENCES ").append("USERS").append("(").append("user_id").append(") ON DELETE CASCADE")
                .append(" )");

        db.execSQL(dbControlUserRules.toString());

        StringBuilder dbControlLog = new StringBuilder();

        // LOG keeps event_time and event_type as integers and the object id and state as text;
        // LogDao fills these columns.
        dbControlLog.append("CREATE TABLE ").append("LOG")
                .append(" (");

        dbControlLog.append("log_id")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(", ")
                .append("object_id")
                .append(" TEXT")
                .append(" , ")
                .append("p_name_value")
                .append(" TEXT")
                .append(" , ")
                .append("event_time")
                .append(" INTEGER")
                .append(" , ")
                .append("event_type")
                .append(" INTEGER")
                .append(" )");

        db.execSQL(dbControlLog.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLogger.info(TAG, "Upgrading from version " + oldVersion + " to " + newVersion);

        db.execSQL("DROP TABLE IF EXISTS " + "ROLES");
        db.execSQL("DROP TABLE IF EXISTS " + "USERS");
        db.execSQL("DROP TABLE IF EXISTS " + "RULES");
        db.execSQL("DROP TABLE IF EXISTS " + "USERRULE");
        db.execSQL("DROP TABLE IF EXISTS " + "LOG");

        // Rebuilds the full schema after the drops, so every table is empty after an upgrade.
        onCreate(db);
    }

    void openDatabase() {
        database = getWritableDatabase();
        // SQLite leaves foreign key enforcement off per connection by default, so this runs on
        // every open for the cascades to work.
        database.execSQL("PRAGMA foreign_keys=ON;");
        // synchronous=OFF stops SQLite waiting for disk syncs; writes are faster, but recent
        // commits can be lost if power fails.
        database.execSQL("PRAGMA synchronous=OFF;");
    }

    /**
     * synchronized so two callers can't reopen the database at the same time; openDatabase must
     * already have run, because database is dereferenced here.
     */
    synchronized void ensureOpen() {
        if (!database.isOpen()) openDatabase();
    }

    protected DatabaseHelper() {
        super((Context) null, (String) null, 0, (SQLiteDatabase.OpenParams) null);
    }

}
