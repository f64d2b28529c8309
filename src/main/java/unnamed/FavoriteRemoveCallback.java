/*
 * Callback for removing the device from favorites; success and failure alike rebuild the menu from
 * the locally cleared favorite flag.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

final class FavoriteRemoveCallback implements FutureCallback {
    final DeviceInfoFragment fragment;

    FavoriteRemoveCallback(DeviceInfoFragment host) {
        this.fragment = host;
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
