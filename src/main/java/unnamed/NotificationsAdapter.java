/*
 * Backs an expandable list of notification switches, with one group per device category and one
 * child per device. Categories are fixed at construction from defaultCategories. init then sorts
 * devices into their category buckets and seeds enabledNames. The row toggles, enableAll and
 * disableAll each keep enabledNames in step with the zone repository's notification settings.
 * enabledNames holds category names and device ids in one set. A category name in it turns on the
 * whole group and locks that group's device toggles.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter for system notification list.
 */
public final class NotificationsAdapter extends BaseExpandableListAdapter {
	/**
	 * These are the group order and the only keys devicesByCategory receives. init looks buckets
	 * up without a null check, so every device it gets should belong to one of these names.
	 */
	public static final List<String> defaultCategories = Arrays.asList(
        "light",
        "plug",
        "weather",
        "sensor"
    );
	/**
	 * Holds category names and device ids together; membership alone decides each toggle's checked
	 * state.
	 */
	public Set<String> enabledNames = new HashSet<String>();
    /**
     * Insertion order follows defaultCategories, so enableAll and disableAll walk the categories
     * in group order.
     */
    public Map<String, List<Device>> devicesByCategory = new LinkedHashMap<String, List<Device>>();
	public final Context context;
    /**
     * Position i here is group position i in the list view, and each entry's name keys
     * devicesByCategory.
     */
    private List<DeviceCategory> categories = new LinkedList<DeviceCategory>();
	
	public NotificationsAdapter(final Context context) {
		this.context = context;
        addCategories(defaultCategories);
	}
	
	/**
	 * Adds to what is already there and clears nothing first. Devices go into the bucket named by
	 * their category.
	 */
	void init(final Collection<Device> devices, final List<String> enabledNames) {
        for (Device device : devices) {
            // Devices with no category, or a category without a name, appear in no group.
            if (device.getCategory() != null && device.getCategory().getName() != null) {
                devicesByCategory.get(device.getCategory().getName()).add(device);
            }
        }
        this.enabledNames.addAll(enabledNames);

        notifyDataSetChanged();
	}

    /**
     * Writes true for each category and each of its devices, adding all of them to enabledNames.
     * Each device also gets the same invalidate broadcast that a child toggle sends when switched
     * on.
     */
    public void enableAll() {
        NotificationSettings ns = DatabaseHolder.getInstance().getZoneRepository();

        for (String category : devicesByCategory.keySet()) {
            ns.setNotificationEnabled(category, true);
            enabledNames.add(category);

            for (Device device : devicesByCategory.get(category)) {
                ns.setNotificationEnabled(device.getDeviceId(), true);
                enabledNames.add(device.getDeviceId());
                DeviceStateBroadcaster.sendInvalidateDeviceState(context, device.getDeviceId());
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Writes false for each category and device, then empties the whole set at once rather than
     * removing names one by one.
     */
    public void disableAll() {
        NotificationSettings ns = DatabaseHolder.getInstance().getZoneRepository();

        for (String category : devicesByCategory.keySet()) {
            ns.setNotificationEnabled(category, false);

            for (Device device : devicesByCategory.get(category)) {
                ns.setNotificationEnabled(device.getDeviceId(), false);
            }
        }

        enabledNames.clear();

        notifyDataSetChanged();
    }

    /**
     * A category equal to one already listed, by DeviceCategory's equals, adds neither a group nor
     * a bucket, so an existing bucket is never replaced.
     */
    private void addCategories(final List<String> names) {
        DeviceCategory c;

        for (String name: names) {
            c = new DeviceCategory(name);
            if (!categories.contains(c)) {
                categories.add(c);
                devicesByCategory.put(name, new LinkedList<Device>());
            }
        }
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts come from the bucket named by the group's category, so categories and the map
        // keys must stay in step.
        return devicesByCategory.get(categories.get(groupPosition).getName()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return devicesByCategory.get(categories.get(groupPosition).getName()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Comes from the hash of the device's ID rather than from its position in the group.
        return devicesByCategory.get(categories.get(groupPosition).getName()).get(childPosition).getID().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final DeviceCategory category = (DeviceCategory) getGroup(groupPosition);
        // A fresh row is inflated on every call and convertView is ignored, so no listener from an
        // earlier row carries over.
        View v = LayoutInflater.from(context).inflate(R.layout.local_notification_group_item, null);
        ImageView image = (ImageView) v.findViewById(R.id.icon);
        image.setImageResource(CategoryIcons.getInstance().getIcon(category.getName()));
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(context.getString(CategoryIcons.getInstance().getCaption(category.getName())));
        ToggleButton toggle = (ToggleButton) v.findViewById(R.id.btn_on_off);
        // The checked state is set before the listener is attached, so filling in the row doesn't
        // write a setting.
        toggle.setChecked(enabledNames.contains(category.getName()));
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enabledNames.add(category.getName());
                } else {
                    enabledNames.remove(category.getName());
                }
                DatabaseHolder.getInstance().getZoneRepository().setNotificationEnabled(category.getName(), isChecked);
                // Refreshes the list so this group's children redraw locked or unlocked by the new
                // category state.
                notifyDataSetChanged();
            }
        });
        return v;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.local_notification_child_item, null);
        final Device child = (Device) getChild(groupPosition, childPosition);
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(child.getDeviceName());
        ToggleButton toggle = (ToggleButton) v.findViewById(R.id.btn_on_off);
        // A device in an enabled category shows checked, disabled and at half opacity, with no
        // listener, whatever its own stored setting.
        if (enabledNames.contains(child.getCategory().getName())) {
            toggle.setChecked(true);
            toggle.setEnabled(false);
            toggle.setAlpha(0.5F);
        } else {
            // Otherwise the device's own id decides. For example, with category "light" off and
            // the device id in enabledNames, the toggle shows checked and editable.
            toggle.setChecked(enabledNames.contains(child.getDeviceId()));
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Only switching on sends the invalidate broadcast; switching off just
                        // removes the id.
                        DeviceStateBroadcaster.sendInvalidateDeviceState(context, child.getDeviceId());
                        enabledNames.add(child.getDeviceId());
                    } else {
                        enabledNames.remove(child.getDeviceId());
                    }
                    // No list refresh follows, since only this row's own state changed.
                    DatabaseHolder.getInstance().getZoneRepository().setNotificationEnabled(child.getDeviceId(), isChecked);
                }
            });
        }
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
