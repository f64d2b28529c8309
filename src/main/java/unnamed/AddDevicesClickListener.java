/*
 * Handles the list action button in device selection mode. It starts AddDevicesToZoneTask for the
 * checked device ids and selectedZone, returns the pager to the page saved by addDevices, clears
 * the checked ids and leaves selection mode.
 */
package unnamed;

import android.view.View;

final class AddDevicesClickListener implements View.OnClickListener {
    final ZoneDevicesFragment outerFragment;

    AddDevicesClickListener(ZoneDevicesFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public final void onClick(View v) {
        outerFragment.runTask(new AddDevicesToZoneTask(outerFragment.getSession(),
                outerFragment.getAccount(), outerFragment.getHostCallbacks().getActivity(),
                outerFragment.selectedDeviceIds, outerFragment.selectedZone, outerFragment));
        outerFragment.zonesPager.setCurrentItem(outerFragment.selectedPosition);
        outerFragment.selectedDeviceIds.clear();
        outerFragment.exitSelectionMode();
    }
}
