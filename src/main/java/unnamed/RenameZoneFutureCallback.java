/*
 * After a successful rename, reloads the location with no zone id so the tab titles pick up the
 * new name. Failures are ignored.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

final class RenameZoneFutureCallback implements FutureCallback {
    final RenameZoneCallback outerCallback;

    RenameZoneFutureCallback(RenameZoneCallback outerCallback) {
        this.outerCallback = outerCallback;
    }

    @Override
    public final void onSuccess(Object result) {
        outerCallback.outerFragment.selectDevice(null);
    }

    @Override
    public final void onFailure(Throwable t) {
    }
}
