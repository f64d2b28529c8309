/*
 * Applies a finished location load to the fragment. It installs favorites and device states,
 * strips hidden devices from the location and its zones, and refreshes the pager and tab strip. It
 * then settles the page: first from a saved ZONE/POS state, otherwise from the current page, and
 * finally to the zone whose id the load was started with, which also enters add mode. A menu
 * option queued by onParamsReady runs last, before loaded is set. Failures change nothing.
 */
package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Zone;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ZoneLoadCallback implements FutureCallback {
    final ZoneDevicesFragment outerFragment;
    final String zoneId;

    ZoneLoadCallback(ZoneDevicesFragment outerFragment, String zoneId) {
        this.outerFragment = outerFragment;

        this.zoneId = zoneId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSuccess(Object result) {
        LocationData data = (LocationData) result;
        // A null result returns before loaded is set or any view is touched.
        if (data == null) {
            return;
        }

        // load favorite id list
        outerFragment.loadedDeviceIds = data.favoriteDeviceIds;
        // Uses the same lock as updateDeviceInfo and getDeviceStatus, which read and write this
        // map.
        synchronized (outerFragment) {
            outerFragment.deviceInfoMap = data.devicesStates;
        }

        // build a new data source for adapter
        LocalDevicesPagerAdapter adapter = outerFragment.adapter;

        final Location loc = data.location;
        final Map<Device, Map<String, String>> status = data.devicesStates;
        final List<String> ids = outerFragment.hiddenDeviceIds;

        // set location and status
        adapter.location = loc;
        adapter.deviceStatus = status;

        // init hidden devices
        List<Device> lstHiddenDevices = new LinkedList<Device>();
        // Hidden ids are matched with getID. The location's device set is then edited and stored
        // back, so the zone pass below checks against the filtered set.
        for (Device x : loc.getAllDevices()) {
            if (ids.contains(x.getID()))
                lstHiddenDevices.add(x);
        }

        // Remove hidden devices from list
        Set<Device> allDevices = loc.getAllDevices();
        allDevices.removeAll(lstHiddenDevices);
        loc.setAllDevices(allDevices);

        // Remove hidden and deleted devices from zones
        Collection<Zone> iter = loc.getAllZones();
        // A zone device is dropped when it is hidden or no longer in the location's filtered set.
        // Example: location {A, B, C}, hidden [B] and zone {A, B, D} leave the zone as {A}.
        for (Zone z : iter) {
            lstHiddenDevices = new LinkedList<Device>();
            for (Device x : z.getDevices()) {
                if (ids.contains(x.getID())) {
                    lstHiddenDevices.add(x);
                } else if (!loc.getAllDevices().contains(x)) {
                    lstHiddenDevices.add(x);
                }
            }
            Set<Device> zoneDevices = z.getDevices();
            zoneDevices.removeAll(lstHiddenDevices);
            z.setDevices(zoneDevices);
        }

        // notify data set changed
        adapter.notifyDataSetChanged();

        // Tab titles show only when the loaded location has at least one zone.
        if (outerFragment.zoneTitlesHolder != null) {
            outerFragment.zoneTitlesHolder
                    .setVisibility(data.location == null
                            || data.location.getAllZones().size() == 0 ? View.GONE
                            : View.VISIBLE);
        }

        outerFragment.tabStrip.notifyDataSetChanged();

        // The saved state is applied once: the page comes from ZONE, the scroll comes from POS if
        // that page's list view exists, and then the state is cleared.
        if (outerFragment.savedState != null
                && outerFragment.savedState.size() != 0) {
            int page = Integer.parseInt(outerFragment.savedState.get("ZONE"),
                    10);
            // setCurrentItem does not report a page that is already current, so the listener is
            // invoked directly below to build the menu.
            outerFragment.zonesPager.setCurrentItem(page);

            // set top menu when loading this pager for the first time
            outerFragment.pagerListener.onPageSelected(page);

            // scroll this page
            int pos = Integer.parseInt(outerFragment.savedState.get("POS"), 10);

            if (adapter.listViews.containsKey(page)) {
                adapter.listViews.get(page).setSelection(pos);
            }

            // reset savedstate
            outerFragment.savedState = null;
        } else {
            // set top menu when loading this pager for the first time
            int p = outerFragment.zonesPager.getCurrentItem();
            outerFragment.pagerListener.onPageSelected(p);
        }

        // Positions count from 1 to match the zone pages, and if several zones share the id, the
        // last one wins. Example: zones z1, z2 and z3 with the id of z2 give page 2, and
        // addDevices then selects z2.
        if (zoneId != null) {
            int zone = -1;
            int i = 1;
            Collection<Zone> zones = data.location.getAllZones();
            for (Zone z : zones) {
                if (z.getZoneId().equals(zoneId)) {
                    zone = i;
                }
                ++i;
            }
            if (zone != -1) {
                outerFragment.zonesPager.setCurrentItem(zone);

                // set top menu when loading this pager for the first time
                outerFragment.pagerListener.onPageSelected(zone);

                // start add
                outerFragment.addDevices();
            }
        }

        // Runs the menu option queued by onParamsReady once the zones exist, then clears it so it
        // runs only once.
        if (outerFragment.pendingMenuOption != null) {
            outerFragment.onMenuOption(outerFragment.pendingMenuOption);
            outerFragment.pendingMenuOption = null;
        }

        // complete loading
        outerFragment.loaded = true;
    }

    @Override
    public final void onFailure(Throwable t) {
    }
}
