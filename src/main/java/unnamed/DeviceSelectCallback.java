package unnamed;

/**
 * Told the device picked on a device page.
 */
public interface DeviceSelectCallback {
    void onDeviceSelected(String deviceId);
}
