/*
 * Stores the picked state's key, value and name under device_state_key, device_state_value and
 * device_state_name_key, marks the state changed, and notifies the navigator.
 */
package unnamed;

final class DeviceStateSelectListener implements DeviceStateListener {
    final DeviceStatePage outer;

    DeviceStateSelectListener(DeviceStatePage deviceStatePage) {
        outer = deviceStatePage;
    }

    @Override
    public void onDeviceStateSelected(String selectedAndState, String selectedOrState, String eventInfoName) {
        outer.state.triggerParams.put("device_state_key", selectedAndState);
        outer.state.triggerParams.put("device_state_value", selectedOrState);
        outer.state.triggerParams.put("device_state_name_key", eventInfoName);
        outer.state.changed = true;
        outer.navigator.onValueChanged(true);
    }
}
