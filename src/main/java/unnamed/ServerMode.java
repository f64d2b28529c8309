package unnamed;

/**
 * Modes of the server device list: normal browsing, ticking devices, removing devices from a zone.
 */
public final class ServerMode {
    public static final int NORMAL = 0;
    public static final int SELECT = 1;
    public static final int REMOVE = 2;

    private ServerMode() {
    }
}
