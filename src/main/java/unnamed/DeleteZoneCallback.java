/*
 * After a zone is deleted, reloads the location with no zone id, so the pages are rebuilt but add
 * mode does not start. Failures are ignored.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

final class DeleteZoneCallback implements FutureCallback {
    final ZoneDevicesFragment outerFragment;

    DeleteZoneCallback(ZoneDevicesFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public final void onSuccess(Object result) {
        outerFragment.selectDevice(null);
    }

    @Override
    public final void onFailure(Throwable t) {
    }
}
