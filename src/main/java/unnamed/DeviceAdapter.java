/*
 * Fills PageListAdapter's hooks for Device items: the caption is the device name, the icon is
 * looked up in CategoryIcons by category name, and picking reports the device id.
 */
package unnamed;

import android.content.Context;

import com.cytavex.android.smarthome.data.entity.Device;

/**
 * Devices of a device page, by name with their category icon.
 */
final class DeviceAdapter extends PageListAdapter<Device> {
    private final String selectedId;
    private final DeviceSelectCallback callback;

    DeviceAdapter(Context context, Device[] devices, String selectedId, DeviceSelectCallback callback) {
        super(context, devices);
        this.selectedId = selectedId;
        this.callback = callback;
    }

    @Override
    String getCaption(Device device) {
        return device.getDeviceName();
    }

    @Override
    int getIconRes(Device device) {
        return CategoryIcons.getInstance().getIcon(device.getCategory().getName());
    }

    @Override
    boolean isSelected(Device device) {
        // equals is called on the device's id, so a null selectedId marks no device as selected.
        return device.getDeviceId().equals(selectedId);
    }

    @Override
    void onPick(Device device) {
        // Only the id reaches the callback, not the Device object.
        callback.onDeviceSelected(device.getDeviceId());
    }
}
