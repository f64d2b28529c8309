package unnamed;

/**
 * What a pairing dialog asks the server to do. Compile-time constants, used as case labels.
 */
public final class ActionKind {
    /** Pair a Z-Wave device. */
    public static final int PAIR = 1;
    /** Unpair a Z-Wave device. */
    public static final int UNPAIR = 2;
    /** Scan for Bluetooth devices through the server. */
    public static final int SCAN = 3;

    private ActionKind() {
    }
}
