/*
 * Mode constants; ColorCommandThread sends colour commands only for COLOR_MODE, otherwise level
 * commands.
 */
package unnamed;

public final class LightMode {
    public static final int COLOR_MODE = 1;
    public static final int LEVEL_MODE = 2;
    private static final int[] ALL_MODES = {COLOR_MODE, LEVEL_MODE};

    protected LightMode() {
    }

}
