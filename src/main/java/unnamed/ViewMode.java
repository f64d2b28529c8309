/*
 * Int constants for the device list's normal and selection modes.
 */
package unnamed;

final class ViewMode {
    public static final int NORMAL = 1;
    public static final int EDIT = 2;
    private static final int[] values = {NORMAL, EDIT};

    protected ViewMode() {
    }
}
