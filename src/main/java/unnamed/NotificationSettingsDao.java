/*
 * Stores notification settings as rows in the NOTIFICATION_SETTINGS table of the given SQLite
 * database. A device counts as enabled while a row with its id_device exists: enabling inserts a
 * row, disabling deletes matching rows, and the queries count or list those rows. clearLog works
 * on a different table, LOG.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public final class NotificationSettingsDao implements NotificationSettings {

	SQLiteDatabase database;

	public NotificationSettingsDao(final SQLiteDatabase database) {
		this.database = database;
	}

	@Override
	public final void setNotificationEnabled(final String deviceId, final boolean enabled) {
		if (enabled) {
			try {
				final ContentValues v = new ContentValues();
				v.put("id_device", deviceId);
				// A failed insert is ignored: insert reports -1, and any exception thrown is
				// swallowed by the empty catch.
				database.insert("NOTIFICATION_SETTINGS", null, v);
			} catch (Exception e) {

			}
		} else {
			// Deletes every row for the device, including any repeated ones.
			database.delete("NOTIFICATION_SETTINGS", "id_device = ?", new String[] {deviceId});
		}
	}

	@Override
	public final boolean isNotificationEnabled(final String deviceId) {
		Cursor c = null;
		try {
			c = database.query("NOTIFICATION_SETTINGS", null, "id_device = ?", new String[] {deviceId}, null, null, null);
			// One or more matching rows count as enabled.
			if (c.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} finally {
			// The finally closes the cursor on both return paths.
			if (c != null) c.close();
		}
	}

	@Override
	public final List<String> getEnabledDeviceIds() {
		final List<String> result = new LinkedList<String>();
		Cursor c = null;
		try {
			c = database.query("NOTIFICATION_SETTINGS", null, null, null, null, null, null);
			// The column index is looked up once before the loop. On an empty table moveToFirst
			// returns false, and an empty list is returned.
			final int idIndex = c.getColumnIndex("id_device");
			if (c.moveToFirst()) {
				do {
					result.add(c.getString(idIndex));
				} while (c.moveToNext());
			}
			return result;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	@Override
	public final void clearLog() {
		// Deletes every row of the LOG table and leaves NOTIFICATION_SETTINGS untouched.
		database.delete("LOG", null, null);
	}
}
