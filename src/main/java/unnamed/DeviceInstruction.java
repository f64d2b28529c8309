package unnamed;

/**
 * A device type that can be paired: its name and picture, and the picture and text telling how to
 * put it into pairing mode.
 */
public final class DeviceInstruction {
    final String name;
    final int imageRes;
    final int imageResId;
    final int textResId;

    public DeviceInstruction(String name, int imageRes, int imageResId, int textResId) {
        this.name = name;
        this.imageRes = imageRes;
        this.imageResId = imageResId;
        this.textResId = textResId;
    }
}
