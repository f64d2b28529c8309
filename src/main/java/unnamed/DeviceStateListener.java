package unnamed;

/**
 * Told the emitter state picked on a device state page.
 */
public interface DeviceStateListener {
    void onDeviceStateSelected(String key, String value, String nameKey);
}
