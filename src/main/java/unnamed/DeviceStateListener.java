package unnamed;

/**
 * Told the state tapped in a device's emitted-state list: its key, its value and the name key of
 * its caption.
 */
interface DeviceStateListener {
    void onDeviceStateSelected(String key, String value, String nameKey);
}
