/*
 * Supplies the pages of a location's device pager, each page holding a ListView backed by its own
 * DeviceListAdapter. With zones present, page 0 lists all devices, pages 1 to n list each zone,
 * and page n+1 lists devices in no zone; without zones there is only page 0. The location and
 * status map are public and set from outside before pages are built. A null location yields a
 * single stub page. getItemPosition makes a data change rebuild every page.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Zone;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class LocalDevicesPagerAdapter extends PagerAdapter {
    private String categoryFilter;
    /**
     * Overwritten by every page that is built, so these fields refer to the most recently built
     * page.
     */
    private RelativeLayout noDevicesLayout;
    private RelativeLayout scanButtonLayout;
    private RelativeLayout pairButtonLayout;
    /**
     * The presenter must be a ZoneDevicesFragment, or this cast throws.
     */
    private View.OnClickListener scanClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            ((ZoneDevicesFragment) presenter).showDialog(ActionKind.SCAN);
        }
    };
    private View.OnClickListener pairClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            ((ZoneDevicesFragment) presenter).showDialog(ActionKind.PAIR);
        }
    };
    DevicesPresenter presenter;
    public Location location;
    public Map<Device, Map<String, String>> deviceStatus;
    /**
     * Keyed by page position and overwritten when a page is rebuilt. destroyItem does not remove
     * entries.
     */
    public Map<Integer, DeviceListAdapter> adapters = new HashMap<>();
    public Map<Integer, ListView> listViews = new HashMap<>();
    private Context context;
    // Pager adapter
    public LocalDevicesPagerAdapter(Context context, DevicesPresenter p, String filter) {
        this.context = context;
        this.presenter = p;
        this.categoryFilter = filter;
    }

    /**
     * Returning -2 makes each notifyDataSetChanged destroy and rebuild every page.
     */
    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return -2;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View itemView;
        if (location == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.local_fragment_stub, null);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.local_fragment_deviceslist, null);

            TextView emptyView = itemView.findViewById(R.id.no_devices_view);
            noDevicesLayout = itemView.findViewById(R.id.no_devices_lyt);
            scanButtonLayout = itemView.findViewById(R.id.scan_btn_lyt);
            scanButtonLayout.setOnClickListener(scanClickListener);

            pairButtonLayout = itemView.findViewById(R.id.pair_btn_lyt);
            pairButtonLayout.setOnClickListener(pairClickListener);

            DeviceListAdapter adapter = new DeviceListAdapter(context, presenter, deviceStatus);
            // Filter and sort order must be set before setDevices, because setDevices applies both
            // at that moment.
            adapter.categoryFilter = categoryFilter;
       
            adapter.sortOrder = presenter.getSortOrder();
            
            // The empty-location panel appears only on the first page, in NORMAL mode, with no
            // category filter.
            if (location.getAllDevices().isEmpty() && categoryFilter == null && presenter.getMode() ==
                    ServerMode.NORMAL && position == 0) {
                noDevicesLayout.setVisibility(View.VISIBLE);
            } else {
                noDevicesLayout.setVisibility(View.GONE);
                if (position == 0) {
                    adapter.setDevices(location.getAllDevices());
                } else if (position == location.getAllZones().size() + 1) {
                    adapter.unassignedOnly = true;
                    final Location location = LocalDevicesPagerAdapter.this.location;

                    adapter.setDevices(Collections2.filter(location.getAllDevices(), new Predicate<Device>() {
                        @Override
                        public final boolean apply(final Device input) {
                            for (Zone zone : location.getAllZones()) {
                                if (zone.getDevices().contains(input)) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    }));
                } else {
                    // Page p shows the zone at index p-1 in the zone collection's iteration order.
                    // An empty zone leaves the adapter empty, so the empty view shows.
                    Zone z = new LinkedList<>(location.getAllZones()).get(position - 1);
                    if (!z.getDevices().isEmpty()) {
                        adapter.setDevices(z.getDevices());
                    }
                }
            }

            ListView listView = itemView.findViewById(R.id.list);
            listView.setAdapter(adapter);
            // Only zone and unassigned pages get the empty view.
            if (position != 0) {
                listView.setEmptyView(emptyView);
            }

            adapters.put(position, adapter);
            listViews.put(position, listView);
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Titles follow the same layout as instantiateItem. For example, with zones A and B the
        // titles are All, A, B, Unassigned.
        return (location == null || location.getAllZones().size() == 0) ?
               context.getText(R.string.local_server_devices_fragment_all) :
               (position == 0) ?
               context.getText(R.string.local_server_devices_fragment_all) :
               (position == location.getAllZones().size() + 1) ?
               context.getText(R.string.local_server_devices_fragment_unassigned) :
               new LinkedList<>(this.location.getAllZones()).get(position - 1).getName();
    }

    @Override
    public final int getCount() {
        // For example, 3 zones give 5 pages. A null location or a location with no zones gives 1
        // page.
        return (location != null && location.getAllZones().size() > 0) ? location.getAllZones().size() + 2 : 1;
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }
}
