/*
 * Marks or unmarks a device as a favorite in the background. When favorite is true, it adds a
 * DEVICE FavoriteItem built from the device id to the favorite repository. Otherwise it removes an
 * item built the same way. The callback gets null either way.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.FavoriteItem;
import com.cytavex.android.smarthome.data.entity.FavoriteItemType;

public final class FavoriteDeviceTask extends ServerTask {
    private String deviceId;
    private boolean favorite;

    @Override
    protected final Object runInBackground() {
        if (this.favorite) {
            this.session.getFavoriteRepository().addFavorite(new FavoriteItem(this.deviceId, FavoriteItemType.DEVICE));
            return null;
        }
        this.session.getFavoriteRepository().removeFavorite(new FavoriteItem(this.deviceId, FavoriteItemType.DEVICE));
        return null;
    }

    public FavoriteDeviceTask(FutureCallback<Void> futureCallback, Connector connector, Account account, Context context, String str, boolean z) {
        super(futureCallback, connector, account, context);
        this.deviceId = str;
        this.favorite = z;
    }
}
