package unnamed;

/**
 * Kinds of row in the action view; each opens its own page of the action editor.
 */
public final class ItemType {
    public static final int COLOR = 0;
    public static final int TRIGGER_DEVICE = 1;
    public static final int DEVICE_STATE = 2;
    public static final int DEVICE_LINKED = 3;
    public static final int DEVICE_STATE_LINKED = 4;
    public static final int DATE = 5;
    public static final int LEVEL = 6;
    public static final int LEVEL_WARM_COLD = 7;
    public static final int TIME = 8;
    public static final int TRIGGER = 9;
    public static final int PAGE_TYPE = 10;
    public static final int LINKED_TYPE = 11;
    public static final int PRESET_TYPE = 12;
    public static final int PRESET_TIME = 13;

    private ItemType() {
    }
}
