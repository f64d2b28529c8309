/*
 * Records the chosen device id in triggerParams, marks the change changed and significant only
 * when an existing item is being edited, then notifies the navigator.
 */
package unnamed;

final class DeviceSelectListener implements DeviceSelectCallback {
    final DevicePage outer;

    DeviceSelectListener(DevicePage devicePage) {
        outer = devicePage;
    }

    @Override
    public void onDeviceSelected(String selectedDeviceId) {
        outer.state.triggerParams.put("device_id", selectedDeviceId);

        // Flag changes when editing an existing item
        if (!outer.state.isNew) {
            outer.state.significantChange = true;
            outer.state.changed = true;
        }

        outer.navigator.onValueChanged(true);
    }
}
