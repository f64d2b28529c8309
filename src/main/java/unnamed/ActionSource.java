package unnamed;

/**
 * Where an action is stored: on a device, in a scene or in a scene template.
 */
public final class ActionSource {
    public static final int DEVICE = 0;
    public static final int SCENE = 1;
    public static final int SCENE_TEMPLATE = 2;

    private ActionSource() {
    }
}
