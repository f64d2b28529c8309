/*
 * Callback for adding the device to favorites; both outcomes rebuild the menu from the favorite
 * flag the fragment already set, so the entry switches to remove.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

final class FavoriteAddCallback implements FutureCallback {
    final DeviceInfoFragment fragment;

    FavoriteAddCallback(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Throwable t)
    {
        fragment.buildMenu();
    }

    @Override
    public final void onSuccess(Object obj)
    {
        fragment.buildMenu();
    }
}
