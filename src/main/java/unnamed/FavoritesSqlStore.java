/*
 * Keeps favorite items in the SQLite FAVORITES table, each row holding the item id and the text
 * form of its type. isFavorite and removeFavorite match on id_favorites alone, and getFavorites
 * rebuilds items by passing the stored type text to FavoriteItemType.getType.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytavex.android.smarthome.data.entity.FavoriteItem;
import com.cytavex.android.smarthome.data.entity.FavoriteItemType;

import java.util.LinkedList;
import java.util.List;

public final class FavoritesSqlStore implements FavoriteStore {	

	SQLiteDatabase database;

	public FavoritesSqlStore (SQLiteDatabase db)
	{
		database = db;
	}

	@Override
	public final void addFavorite(FavoriteItem item) {
		// No existing row is checked for, so adding the same item twice inserts a second row
		// unless the table schema rejects it.
		ContentValues cv = new ContentValues();
		cv.put("item_type", item.getItemType().toString());
		cv.put("id_favorites", item.getId());

		database.insert("FAVORITES", null, cv);
	}

	@Override
	public final boolean isFavorite(FavoriteItem item) {
		boolean res = false;
		Cursor cursor = null;
		try{
			cursor = database.query("FAVORITES", 
					null, 
					"id_favorites = ?",
					new String[]{item.getId()}, 
					null, 
					null, 
					null);

			// Any matching row counts, so duplicate rows still give true.
			res = cursor.getCount() > 0;
		}
		finally{
			if(cursor!=null) cursor.close();
		}

		return res;
	}

	@Override
	public final List<FavoriteItem> getFavorites() {
		List<FavoriteItem> favorites = new LinkedList<FavoriteItem>();

		Cursor cursor = null;
		try{
			cursor = database.query("FAVORITES", 
					null, 
					null,
					null, 
					null, 
					null, 
					null);

			int id_favorite_idx = cursor.getColumnIndex("id_favorites");
			int type_favorite_idx = cursor.getColumnIndex("item_type");
			if(cursor.moveToFirst())
			{
				do {
					// The type is stored via toString and read back through getType, so the two
					// must stay in step.
					favorites.add(new FavoriteItem(cursor.getString(id_favorite_idx), FavoriteItemType.getType(cursor.getString(type_favorite_idx))));				
				} while(cursor.moveToNext());
			}
		}
		finally{
			if(cursor!=null) cursor.close();
		}


		return favorites;
	}

	@Override
	public final void removeFavorite(FavoriteItem item) {
		// Every row with this id is deleted, duplicates included, whatever the item type.
		database.delete("FAVORITES","id_favorites = ?", new String[]{item.getId()});
	}
}
