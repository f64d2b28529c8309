/*
 * Base for DAOs: opens the helper's shared database on first use, or reopens it when closed, then
 * keeps that handle.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class BaseDao {
    protected SQLiteDatabase database;

    public BaseDao(DatabaseHelper databaseHelper) {

        if (databaseHelper.database == null)
            databaseHelper.openDatabase();

		else databaseHelper.ensureOpen();

        database = databaseHelper.database;
    }

}
