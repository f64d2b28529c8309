/*
 * Stores the user's favorite items: list them, add or remove one, and test whether one is present.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.FavoriteItem;

import java.util.List;

public interface FavoriteStore {
	List<FavoriteItem> getFavorites();

	void addFavorite(FavoriteItem favoriteItem);

	void removeFavorite(FavoriteItem favoriteItem);

	boolean isFavorite(FavoriteItem favoriteItem);
}
