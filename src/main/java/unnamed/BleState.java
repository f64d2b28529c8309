package unnamed;

/**
 * Int constants for BLEService's state field: what the radio is doing for the request queue.
 */
public final class BleState {
    /** Nothing running; the next queued request may start. */
    public static final int IDLE = 0;
    /** Full scan for every known device name. */
    public static final int SCAN_ALL = 1;
    /** Scan for the current request's device only. */
    public static final int SCAN_DEVICE = 2;
    /** Waiting for the gatt connection of the current request's device. */
    public static final int CONNECT_DEVICE = 3;
    /** Waiting for service discovery. */
    public static final int DISCOVER_DEVICE = 4;
    /** Sending the request's steps to the device. */
    public static final int PERFORM_DEVICE_OPERATION = 5;

    private BleState() {
    }
}
