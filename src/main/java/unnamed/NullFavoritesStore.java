/*
 * Favorites are not supported: adds and removes are ignored, nothing is ever a favorite, and the
 * list is null rather than empty.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.FavoriteItem;

import java.util.List;

public final class NullFavoritesStore implements FavoriteStore {
	@Override
	public final void addFavorite(FavoriteItem entity) {
	}

	@Override
	public final void removeFavorite(FavoriteItem entity) {
	}

	@Override
	public final boolean isFavorite(FavoriteItem entity) {
		return false;
	}

	@Override
	public final List<FavoriteItem> getFavorites() {
		return null;
	}
}
