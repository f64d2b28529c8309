/*
 * Holds the zone being renamed. Once the dialog yields a validated name, it starts RenameZoneTask
 * for that zone, and RenameZoneFutureCallback reloads the location when the task succeeds.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Zone;

final class RenameZoneCallback implements StringCallback {
    final ZoneDevicesFragment outerFragment;
    final Zone zone;

    RenameZoneCallback(ZoneDevicesFragment outerFragment, Zone zone) {
        this.outerFragment = outerFragment;
        this.zone = zone;
    }

    @Override
    public final void onResult(String zoneName) {
        outerFragment.runTask(new RenameZoneTask(zone, zoneName, new RenameZoneFutureCallback(this),
                outerFragment.getSession(), outerFragment.getAccount(), outerFragment.getHostCallbacks().getActivity()));
    }
}
