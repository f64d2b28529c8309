package unnamed;

/**
 * Told the id of the device tapped in a device list.
 */
interface DeviceSelectCallback {
    void onDeviceSelected(String deviceId);
}
