/*
 * Shows a location's devices as list rows and turns taps on those rows into presenter calls and
 * server tasks. setDevices filters the incoming devices by category, sorts them, and asks the list
 * to redraw. getView then fills a recycled row from the device, from its entry in the shared
 * status map and from the presenter's mode, selection and permission state. Each listener is
 * shared by every row and finds its device through the view tag that getView set, so getView must
 * always set the tags before attaching the listeners.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.DateTime;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Rows depend on the presenter mode. REMOVE, NORMAL and SELECT each show their own panel, and SELECT
 * adds one blank row after the devices.
 */
public final class DeviceListAdapter extends ArrayAdapter {
    /**
     * Replaced as a whole by each setDevices call, and read by position in getView and getItem.
     */
    private List<Device> devices = new LinkedList<>();

    /**
     * Supplies the mode, selection, favourite, new and refreshing flags and the permission checks,
     * and runs every task started from a row.
     */
    DevicesPresenter presenter;

    /**
     * A null value turns filtering off. Otherwise a device is kept only when its category name
     * equals this string exactly.
     */
    String categoryFilter;

    boolean unassignedOnly = false;
    /**
     * When null, setDevices keeps the devices in the order the filter produced.
     */
    Comparator<Device> sortOrder;
    /**
     * The edit panel's tag holds the device id set in getView, so a tap starts a zone-assignment
     * task for that device.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            presenter.runTask(new AssignDeviceToZoneTask(
                            presenter.getSession(),
                            presenter.getAccount(),
                            getContext(),
                            (String) v.getTag(),
                            presenter
                    )
            );
        }
    };
    /**
     * The row's tag is its DeviceViewHolder. The presenter's selection is toggled first, and then
     * the toggle button is flipped. The flip fires selectCheckListener, so the presenter also
     * receives setDeviceChecked with the new state.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            presenter.toggleSelection(((DeviceViewHolder) v.getTag()).deviceId);
            boolean checked = !((DeviceViewHolder) v.getTag()).selectToggle.isChecked();
            ((DeviceViewHolder) v.getTag()).selectToggle.setChecked(checked);
        }
    };
    /**
     * The toggle's tag is the device id string, set in getView just before this listener is
     * attached.
     */
    private CompoundButton.OnCheckedChangeListener selectCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            presenter.setDeviceChecked((String) buttonView.getTag(), isChecked);
        }
    };
    /**
     * Each checked-state change of a power toggle sends a switch task carrying the new on/off
     * state. getView detaches this listener while it binds, so only user changes reach the server.
     */
    private CompoundButton.OnCheckedChangeListener powerCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            presenter.runTask(new SwitchDeviceTask(
                            presenter.getSession(),
                            presenter.getAccount(),
                            getContext(),
                            (String) buttonView.getTag(),
                            presenter,
                            isChecked
                    )
            );
        }
    };

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            presenter.runTask(new RefreshDeviceTask(
                            presenter.getSession(),
                            presenter.getAccount(),
                            getContext(),
                            (String) v.getTag(),
                            presenter
                    )
            );
        }
    };
    /**
     * Shared with whoever built this adapter. Keys read here: pin_status, INFO, ON, lastUpdate and
     * offline. A device with no entry is treated as having an empty map.
     */
    private Map<Device, Map<String, String>> deviceStatus;

    public DeviceListAdapter(final Context context, DevicesPresenter presenter, Map<Device, Map<String, String>> status) {
        super(context, R.layout.local_fragment_stub);
        this.presenter = presenter;
        deviceStatus = status;
    }

    /**
     * The first copy holds the caller's devices. It is filtered into a second list so that later
     * sorting cannot change the caller's collection. For example, with the filter set to "Light",
     * devices in categories Light, Sensor and Light keep only the two Light devices.
     */
    public final void setDevices(Collection<Device> devices) {
        this.devices = new LinkedList<>(devices);

        this.devices = new LinkedList<>(Collections2.filter(this.devices, new Predicate<Device>() {
            @Override
            public final boolean apply(Device input) {
                // getCategory is only called when a filter is set, because the null check
                // short-circuits first.
                return categoryFilter == null || categoryFilter.equals(input.getCategory().getName());
            }
        }));
        if (sortOrder != null)
            Collections.sort(this.devices, sortOrder);
        notifyDataSetChanged();
    }

    /**
     * For example, 3 devices in SELECT mode give 4 rows, and position 3 is drawn blank by getView.
     */
    @Override
    public final int getCount() {
        // selection mode adds an empty trailing row
        return (presenter.getMode() != ServerMode.SELECT) ? devices.size() : devices.size() + 1;
    }

    @Override
    public final Object getItem(int position) {
        // Maps straight onto the device list, so this covers device positions only and not the
        // trailing SELECT row.
        return getDevice(position);
    }

    private Device getDevice(int index) {
        return devices.get(index);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.local_device_list_item, null);
            // The byte argument is ignored by the holder; only the view is used.
            DeviceViewHolder deviceViewHolder = new DeviceViewHolder(convertView, (byte) 0);
            holder = deviceViewHolder;
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }
        // The trailing row shows nothing and cannot be clicked. INVISIBLE, unlike GONE, keeps the
        // row's height as blank space.
        if (position == devices.size()) {
            convertView.setOnClickListener(null);
            convertView.setBackground(null);
            holder.iconLayout.setVisibility(View.INVISIBLE);
            holder.controlLayout.setVisibility(View.INVISIBLE);
            holder.textLayout.setVisibility(View.INVISIBLE);
            holder.bottomLine.setVisibility(View.INVISIBLE);
            return convertView;
        }
        // A recycled view may have last been the blank row, so its background and visibility are
        // restored before binding.
        convertView.setBackgroundResource(R.drawable.local_actionbar_clickmenu);
        holder.iconLayout.setVisibility(View.VISIBLE);
        holder.controlLayout.setVisibility(View.VISIBLE);
        holder.textLayout.setVisibility(View.VISIBLE);
        holder.bottomLine.setVisibility(View.VISIBLE);
        Device device = getDevice(position);
        Map<String, String> status = deviceStatus.get(device);
        if (status == null) {
            status = new HashMap<>();
        }
        boolean isLocked;
        // A "wrong" pin status locks the row, which disables its controls and drops their
        // listeners further down.
        if (status.containsKey("pin_status") && "wrong".equals(status.get("pin_status"))) {
            isLocked = true;
        } else {
            isLocked = false;
        }
        holder.deviceId = device.getDeviceId();
        holder.icon.setImageResource(CategoryIcons.getInstance().getIcon(device.getCategory().getName()));
        holder.nameView.setText(device.getDeviceName());
        if (status.containsKey("INFO")) {
            holder.infoView.setVisibility(View.VISIBLE);
            holder.infoView.setText(status.get("INFO"));
        } else {
            holder.infoView.setVisibility(View.GONE);
        }
        holder.lockView.setVisibility(isLocked ? View.VISIBLE : View.GONE);
        holder.newBadge.setVisibility(presenter.isNew(holder.deviceId) ? View.VISIBLE : View.GONE);
        holder.favoriteView.setVisibility(presenter.isFavorite(holder.deviceId) ? View.VISIBLE : View.GONE);
        // Each of the three mode panels is visible only in its own mode.
        holder.editModeView.setVisibility(presenter.getMode() == ServerMode.REMOVE ? View.VISIBLE : View.GONE);
        holder.normalModeView.setVisibility(presenter.getMode() == ServerMode.NORMAL ? View.VISIBLE : View.GONE);
        holder.checkModeView.setVisibility(presenter.getMode() == ServerMode.SELECT ? View.VISIBLE : View.GONE);
        final ToggleButton selectButton = holder.selectToggle;
        // A tap anywhere on the check panel acts like a tap on the toggle itself.
        holder.checkModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                selectButton.performClick();
            }
        });
        // The power toggle is shown only when the device offers both ON and OFF actions.
        holder.onOffLayout.setVisibility((device.getAvailableActions().contains(ActionType.ON) && device.getAvailableActions().contains(ActionType.OFF)) ? View.VISIBLE : View.GONE);
        if (holder.onOffLayout.getVisibility() == View.VISIBLE) {
            // The toggle is enabled only when the row is unlocked and the access policy allows
            // CHANGE_STATE on this device for the current user.
            holder.onOffToggle.setEnabled(!isLocked && presenter.getSession().getAccessPolicy()
                    .hasActionPermissionOn(presenter.getAccount().getUser(), ObjectType.DEVICE, com.cytavex.android.smarthome.data.entity.admin.ActionType.CHANGE_STATE, device));
        }
        // The refresh controls appear only for devices that support REFRESH and have no power
        // toggle.
        holder.refreshLayout.setVisibility((device.getAvailableActions().contains(ActionType.REFRESH)) && holder.onOffLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        // Devices with no actions are drawn as sensors. Their icon shows detection only when ON is
        // exactly "true"; unlike the power toggle, this check is case-sensitive.
        holder.sensorLayout.setVisibility(device.getAvailableActions().size() == 0 ? View.VISIBLE : View.GONE);
        if (holder.sensorLayout.getVisibility() == View.VISIBLE) {
            if (status.containsKey("ON") && status.get("ON").equals("true")) {
                holder.sensorIcon.setImageResource(R.drawable.ic_sensor_detected___list);
            } else {
                holder.sensorIcon.setImageResource(R.drawable.ic_sensor_not_detected___list);
            }
        }
        if (holder.refreshLayout.getVisibility() == View.VISIBLE) {
            // While a refresh is running, a progress spinner replaces the button.
            holder.refreshButton.setVisibility(presenter.isRefreshing(holder.deviceId) ? View.GONE : View.VISIBLE);
            holder.refreshProgress.setVisibility(presenter.isRefreshing(holder.deviceId) ? View.VISIBLE : View.GONE);
            if (status.containsKey("lastUpdate")) {
                holder.refreshTimeView.setVisibility(View.VISIBLE);
                // lastUpdate is parsed as epoch milliseconds in base 10, so a non-numeric value
                // throws NumberFormatException.
                Date lastUpdate = new Date(Long.parseLong(status.get("lastUpdate"), 10));
                Date now = new Date();
                // Compares year, month and day in the default time zone. An update from today
                // shows only the time, and an older one shows a short date.
                if ((lastUpdate.getYear() == now.getYear()) && (lastUpdate.getMonth() == now.getMonth()) && (lastUpdate.getDate() == now.getDate())) {
                    holder.refreshTimeView.setText(DateTime.timeFormat.format(lastUpdate));
                } else {
                    holder.refreshTimeView.setText(DateTime.listShortDateFormat.format(lastUpdate));
                }
            } else {
                holder.refreshTimeView.setVisibility(View.GONE);
            }
            holder.refreshButton.setEnabled(!isLocked && presenter.getSession().getAccessPolicy()
                    .hasActionPermissionOn(presenter.getAccount().getUser(), ObjectType.DEVICE, com.cytavex.android.smarthome.data.entity.admin.ActionType.CHANGE_STATE, device));
        }
        // Only BLE and ZWave set a protocol label image here.
        switch (device.getProtocol()) {
            case BLE:
                holder.deviceTypeIcon.setImageResource(R.drawable.local_label_bluetooth);
                break;
            case ZWave:
                holder.deviceTypeIcon.setImageResource(R.drawable.local_label_z_wave);
                break;
            default:
                break;
        }
        holder.editModeView.setTag(holder.deviceId);
        holder.editModeView.setOnClickListener(this.editClickListener);
        convertView.setOnClickListener(this.rowClickListener);
        // The listener is removed before setChecked, so restoring the saved selection on a
        // recycled row does not report a change to the presenter.
        holder.selectToggle.setOnCheckedChangeListener(null);
        holder.selectToggle.setTag(holder.deviceId);
        holder.selectToggle.setChecked(presenter.isSelected(holder.deviceId));
        holder.selectToggle.setOnCheckedChangeListener(this.selectCheckListener);
        // Same reason for the power toggle: without this step, binding a recycled row would send a
        // switch task.
        holder.onOffToggle.setOnCheckedChangeListener(null);

        holder.onOffToggle.setTag(holder.deviceId);
        holder.onOffToggle.setChecked(status.containsKey("ON") && status.get("ON").equalsIgnoreCase("true"));
        // Locked rows get no listener, so flipping their toggle sends nothing.
        if (!isLocked) {
            holder.onOffToggle.setOnCheckedChangeListener(this.powerCheckListener);
        } else {
            holder.onOffToggle.setOnCheckedChangeListener(null);
        }
        holder.refreshButton.setTag(holder.deviceId);
        if (!isLocked) {
            holder.refreshButton.setOnClickListener(this.refreshClickListener);
        } else {
            holder.refreshButton.setOnClickListener(null);
        }
        // Offline rows are dimmed to half opacity and lose the row click set above, so this step
        // must come after that listener is attached.
        if (status.containsKey("offline")) {
            holder.icon.setAlpha(0.5f);
            holder.textLayout.setAlpha(0.5f);
            holder.normalModeView.setAlpha(0.5f);
            convertView.setOnClickListener(null);
        } else {
            holder.icon.setAlpha(1f);
            holder.textLayout.setAlpha(1f);
            holder.normalModeView.setAlpha(1f);
        }

        return convertView;
    }
}
