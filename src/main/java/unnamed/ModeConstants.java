/*
 * Holds two mode flags, 1 and 2; each is a separate bit, so they can be combined with OR and
 * tested with AND.
 */
package unnamed;

public final class ModeConstants {

    public static final int FIRST;
    public static final int SECOND;
    private static final int[] VALUES;

    protected ModeConstants() {

    }

    static {
        FIRST = 0x00000001;
        SECOND = 0x00000002;
        VALUES = new int[]{FIRST, SECOND};
    }

}
