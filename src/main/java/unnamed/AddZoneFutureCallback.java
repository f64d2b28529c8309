/*
 * Takes the new zone's id from CreateZoneTask and reloads the location with it, so the fragment
 * opens that zone and starts adding devices. Failures are ignored.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

final class AddZoneFutureCallback implements FutureCallback {
    final AddZoneCallback outerCallback;

    AddZoneFutureCallback(AddZoneCallback outerCallback) {
        this.outerCallback = outerCallback;
    }

    @Override
    public final void onSuccess(Object result) {
        String zoneId = (String) result;
        outerCallback.outerFragment.selectDevice(zoneId);
    }

    @Override
    public final void onFailure(Throwable t) {
    }
}
