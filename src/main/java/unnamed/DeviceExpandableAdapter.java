/*
 * Builds an expandable Android list whose top-level rows are device groups followed by ungrouped
 * devices, with each group's member devices as child rows. Every row is drawn from the state maps
 * each time it is bound. Per-row listener objects send taps back to the adapter's
 * DeviceListListener, or change selectedIds and the saved expand map. Callers fill the public
 * collections directly, then call notifyDataSetChanged or setEditMode to redraw.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.DateTime;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class DeviceExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Groups data.
     */
    public List<DeviceGroup> groups = new LinkedList<>();
    /**
     * Device by DeviceGroup.
     */
    public Map<String, List<Device>> devicesByGroupId = new HashMap<>();
    /**
     * Devices in no group.
     */
    public List<Device> ungroupedDevices = new LinkedList<>();
    /**
     * Map of group states.
     */
    public Map<String, Map<String, String>> groupStates = new HashMap<>();
    /**
     * Hash map of device's states.
     */
    public Map<String, Map<String, String>> deviceStates = new HashMap<>();
    /**
     * Ids of devices checked in edit mode.
     */
    public Set<String> selectedIds = new CopyOnWriteArraySet<>();
    /**
     * Context for inflating views.
     */
    private Context context;
    /**
     * Flag of edit mode.
     */
    private boolean editMode = false;
    /**
     * Listener of events.
     */
    public final DeviceListListener listener;

    /**
     * Loaded from SettingsManager.getCollapsed() and reassigned by GroupExpandClickListener on
     * each tap; a true entry for a group's getID switches that group's arrow to ic_up.
     */
    Map<String, Boolean> expandedStates;

    /**
     * The saved map is read here, so expandedStates is set before any row is bound.
     */
    public DeviceExpandableAdapter(Context context, DeviceListListener listener) {
        this.context = context;
        this.listener = listener;

        expandedStates = SettingsManager.getInstance().getCollapsed();
    }

    @Override
    public final int getGroupCount() {
        // All groups come first, then ungrouped devices: with 2 groups and 3 ungrouped devices the
        // count is 5.
        return groups.size() + ungroupedDevices.size();
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Children are looked up by the row item's getID; a row whose ID has no entry in
        // devicesByGroupId, such as an ungrouped device, reports zero children.
        Device item = (Device) getGroup(groupPosition);
        return devicesByGroupId.containsKey(item.getID()) ? devicesByGroupId.get(item.getID()).size() : 0;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        // Positions below groups.size() index groups, and the rest are offset: with 2 groups,
        // position 3 returns ungroupedDevices.get(1).
        return groupPosition < groups.size() ?
                groups.get(groupPosition) :
                ungroupedDevices.get(groupPosition - groups.size());
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        Device item = (Device) getGroup(groupPosition);
        // Returns null when the row's ID has no child list; a childPosition past the end of an
        // existing list still throws from List.get.
        return devicesByGroupId.containsKey(item.getID()) ? devicesByGroupId.get(item.getID()).get(childPosition) : null;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        // IDs come from hashCode, so they follow the item's hash, and hasStableIds returns false
        // to match.
        return getGroup(groupPosition).hashCode();
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        Object child = getChild(groupPosition, childPosition);
        return child != null ? child.hashCode() : 0;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Stays null, and is returned as null, for an ungrouped position whose device is null.
        View v = null;

        if (groupPosition < groups.size()) {
            final DeviceGroup group = (DeviceGroup) getGroup(groupPosition);

            // Group state is keyed by getDeviceId, while expand state and children use getID; a
            // group with no state entry gets an empty map, so the toggle keeps its layout default
            // and the update time is hidden.
            Map<String, String> states = groupStates.get(group.getDeviceId());
            if (states == null)
                states = new HashMap<>();

            // A new row is inflated on every call and convertView is not used, so each bind starts
            // from the layout's default visibilities with no listeners attached.
            v = LayoutInflater.from(context).inflate(R.layout.ble_list_groupitem, null);

            TextView txtName = (TextView) v.findViewById(R.id.device_name);
            View lytControl = v.findViewById(R.id.lyt_control);
            View lytText = v.findViewById(R.id.lyt_text);
            ImageView imgType = (ImageView) v.findViewById(R.id.icon);
            View lytOnOff = v.findViewById(R.id.lyt_type_on_off);
            View lytRefresh = v.findViewById(R.id.lyt_type_refresh);
            ToggleButton btnOnOff = (ToggleButton) v.findViewById(R.id.btn_on_off);
            TextView txtUpdateTime = (TextView) v.findViewById(R.id.txt_refresh_time);
            ImageView imgRefresh = (ImageView) v.findViewById(R.id.btn_refresh);
            ProgressBar progressRefreshing = (ProgressBar) v.findViewById(R.id.progress_refreshing);
            View btnDetail = v.findViewById(R.id.detail);
            View btnExpand = v.findViewById(R.id.lyt_expand);
            ImageView imgExpand = (ImageView) v.findViewById(R.id.expand_type);
            View lytNormal = v.findViewById(R.id.lyt_mode_normal);
            View lytEdit = v.findViewById(R.id.lyt_mode_edit);

            txtName.setText(group.getDeviceName());
            if (group.getCategory() != null)
                imgType.setImageResource(CategoryIcons.getInstance().getGroupIcon(group.getCategory().getName()));

            // At most one control set is shown: on/off when both ON and OFF actions exist,
            // otherwise refresh when REFRESH exists, otherwise neither.
            if (group.getAvailableActions().containsAll(EnumSet.of(ActionType.ON, ActionType.OFF))) {
                lytOnOff.setVisibility(View.VISIBLE);

                // The checked state is restored before the change listener is attached, so drawing
                // the row does not send setGroupOn.
                if (states.containsKey("ON"))
                    btnOnOff.setChecked("true".equalsIgnoreCase(states.get("ON")));

                lytOnOff.setOnClickListener(new GroupToggleClickListener(this, btnOnOff, group));

                btnOnOff.setOnCheckedChangeListener(new GroupCheckedChangeListener(this, group));
            } else if (group.getAvailableActions().contains(ActionType.REFRESH)) {
                lytRefresh.setVisibility(View.VISIBLE);

                if (states.containsKey("lastUpdate")) {
                    // lastUpdate holds epoch milliseconds as a base-10 string; a non-numeric value
                    // makes parseLong throw.
                    Date date = new Date(Long.parseLong(states.get("lastUpdate"), 10));
                    Date now = new Date();

                    // A time on the same local calendar day shows only the clock time; a time from
                    // yesterday evening shows the short date format instead.
                    if (date.getYear() == now.getYear() && date.getMonth() == now.getMonth() && date.getDate() == now.getDate())
                        txtUpdateTime.setText(DateTime.timeFormat.format(date));
                    else
                        txtUpdateTime.setText(DateTime.listShortDateFormat.format(date));
                } else {
                    txtUpdateTime.setVisibility(View.GONE);
                }

                // The spinner replaces the refresh icon while listener.isRefreshing reports true;
                // the refresh click calls notifyDataSetChanged, so this check runs again at once.
                if (listener.isRefreshing(group.getID())) {
                    progressRefreshing.setVisibility(View.VISIBLE);
                    imgRefresh.setVisibility(View.GONE);
                } else {
                    progressRefreshing.setVisibility(View.GONE);
                    imgRefresh.setVisibility(View.VISIBLE);
                }

                imgRefresh.setOnClickListener(new GroupRefreshClickListener(this, group));
            }

            // In edit mode the detail button gets no listener, and the edit layout takes its
            // place; tapping it asks the listener to edit the group.
            if (!editMode) {
                btnDetail.setOnClickListener(new GroupDetailClickListener(this, group));
            } else {
                lytNormal.setVisibility(View.GONE);
                lytEdit.setVisibility(View.VISIBLE);

                lytEdit.setOnClickListener(new GroupEditClickListener(this, group));
            }

            // Only a true entry changes the icon; a missing or false entry keeps the layout's
            // default arrow.
            if (expandedStates.containsKey(group.getID()) && expandedStates.get(group.getID())) {
                imgExpand.setImageResource(R.drawable.ic_up);
            }

            btnExpand.setOnClickListener(new GroupExpandClickListener(this, group));
        } else {  //device in no group
            Device device = (Device) getGroup(groupPosition);

            if (device != null)
                v = createDeviceView(R.layout.ble_list_deviceitem, device);
        }

        return v;
    }

    private View createDeviceView(int res, Device device) {
        // Device state is keyed by getDeviceId; a device with no entry is drawn as offline through
        // a made-up offline marker.
        Map<String, String> states = deviceStates.get(device.getDeviceId());
        if (states == null) {
            states = new HashMap<>();
            states.put("offline", "offline");
        }

        View v = LayoutInflater.from(context).inflate(res, null);

        TextView txtDeviceName = (TextView) v.findViewById(R.id.device_name);
        TextView txtInfo = (TextView) v.findViewById(R.id.device_info);
        View imgFavorite = v.findViewById(R.id.favorite);
        View lytControl = v.findViewById(R.id.lyt_control);
        View lytText = v.findViewById(R.id.lyt_text);
        View imgLock = v.findViewById(R.id.lock);
        View imgError = v.findViewById(R.id.error);
        ImageView imgType = (ImageView) v.findViewById(R.id.icon);
        View lytOnOff = v.findViewById(R.id.lyt_type_on_off);
        View lytRefresh = v.findViewById(R.id.lyt_type_refresh);
        ToggleButton btnOnOff = (ToggleButton) v.findViewById(R.id.btn_on_off);
        TextView txtUpdateTime = (TextView) v.findViewById(R.id.txt_refresh_time);
        ImageView imgRefresh = (ImageView) v.findViewById(R.id.btn_refresh);
        ProgressBar progressRefreshing = (ProgressBar) v.findViewById(R.id.progress_refreshing);
        View btnDetail = v.findViewById(R.id.detail);
        View lytNormal = v.findViewById(R.id.lyt_mode_normal);
        View lytCheckMode = v.findViewById(R.id.lyt_mode_check);
        ToggleButton chkBtn = (ToggleButton) v.findViewById(R.id.btn_check);

        txtDeviceName.setText(device.getDeviceName());
        if (device.getCategory() != null)
            imgType.setImageResource(CategoryIcons.getInstance().getIcon(device.getCategory().getName()));

        String address = device.getDeviceId();

        // Offline devices show the not-found text and error icon with controls hidden; the action,
        // INFO, pin_status, connected and detail-click steps are all skipped.
        if (states.containsKey("offline")) {
            txtInfo.setText(R.string.ble_device_not_found);
            lytControl.setVisibility(View.GONE);

            imgError.setVisibility(View.VISIBLE);
        } else {
            if (device.getAvailableActions().containsAll(EnumSet.of(ActionType.ON, ActionType.OFF))) {
                lytOnOff.setVisibility(View.VISIBLE);

                if (states.containsKey("ON"))
                    btnOnOff.setChecked("true".equalsIgnoreCase(states.get("ON")));

                lytOnOff.setOnClickListener(new DeviceToggleClickListener(this, btnOnOff, device));

                btnOnOff.setOnCheckedChangeListener(new DeviceCheckedChangeListener(this, device));
            } else if (device.getAvailableActions().contains(ActionType.REFRESH)) {
                lytRefresh.setVisibility(View.VISIBLE);

                if (states.containsKey("lastUpdate")) {
                    Date date = new Date(Long.parseLong(states.get("lastUpdate"), 10));
                    Date now = new Date();

                    if (date.getYear() == now.getYear() && date.getMonth() == now.getMonth() && date.getDate() == now.getDate())
                        txtUpdateTime.setText(DateTime.timeFormat.format(date));
                    else
                        txtUpdateTime.setText(DateTime.listShortDateFormat.format(date));
                } else {
                    txtUpdateTime.setVisibility(View.GONE);
                }

                if (listener.isRefreshing(device.getID())) {
                    progressRefreshing.setVisibility(View.VISIBLE);
                    imgRefresh.setVisibility(View.GONE);
                } else {
                    progressRefreshing.setVisibility(View.GONE);
                    imgRefresh.setVisibility(View.VISIBLE);
                }

                imgRefresh.setOnClickListener(new DeviceRefreshClickListener(this, device));
            }

            if (states.containsKey("INFO")) {
                txtInfo.setText(states.get("INFO"));
            } else {
                txtInfo.setVisibility(View.GONE);
            }

            // Any pin_status other than exactly "ok", including a missing one, shows the lock and
            // disables both the on/off and refresh buttons.
            if (!states.containsKey("pin_status") || !"ok".equals(states.get("pin_status"))) {
                imgLock.setVisibility(View.VISIBLE);

                btnOnOff.setEnabled(false);
                imgRefresh.setEnabled(false);
            }

            // Without a connected key, the icon, lock, controls and text are drawn at half
            // opacity; the key's value is not read.
            if (!states.containsKey("connected")) {
                imgType.setAlpha(0.5f);
                imgLock.setAlpha(0.5f);
                lytControl.setAlpha(0.5f);
                lytText.setAlpha(0.5f);
            }

            // Edit mode and incomplete devices leave the detail button with no listener.
            if (!editMode && !device.isIncomplete())
                btnDetail.setOnClickListener(new DeviceDetailClickListener(this, device));
        }

        // Edit mode swaps the normal layout for the check layout and shows lytControl again even
        // for offline devices, whose check box is made invisible but keeps its space.
        if (editMode) {
            lytNormal.setVisibility(View.GONE);
            lytCheckMode.setVisibility(View.VISIBLE);
            lytControl.setVisibility(View.VISIBLE);

            if (states.containsKey("offline")) {
                chkBtn.setVisibility(View.INVISIBLE);
            }

            // The checked state is set before the listener is attached, so redrawing a row does
            // not change selectedIds or fire onSelectionChanged.
            chkBtn.setChecked(selectedIds.contains(device.getDeviceId()));
            chkBtn.setOnCheckedChangeListener(new DeviceSelectionListener(this, device));
        }

        return v;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = null;

        Device device = (Device) getChild(groupPosition, childPosition);
        // Child rows use the in-group layout; a null child gives a null view.
        if (device != null)
            v = createDeviceView(R.layout.ble_list_deviceingroupitem, device);

        return v;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as list items; their taps are handled by listeners on
        // inner views.
        return false;
    }

    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;

        // Rebuilds every row so each one switches between its normal and edit layouts.
        notifyDataSetChanged();
    }

    public final List<Device> getSelectedDevices() {
        List<Device> devices = new LinkedList<>();

        // Collects members of each group in group order, then ungrouped devices; membership is
        // tested with each device's getID, and a device listed under two groups is added twice.
        for (DeviceGroup group : groups) {
            if (devicesByGroupId.containsKey(group.getID())) {
                for (Device device : devicesByGroupId.get(group.getID()))
                    if (selectedIds.contains(device.getID()))
                        devices.add(device);
            }
        }

        for (Device device : ungroupedDevices) {
            if (selectedIds.contains(device.getID()))
                devices.add(device);
        }

        return devices;
    }
}
