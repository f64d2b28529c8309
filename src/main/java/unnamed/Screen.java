package unnamed;

/**
 * Enum of all possible screens on client
 */
public enum Screen {

    DEVICES,

    /**
     * LocalSettingsFragment reports this screen. TaskFragment.getScreen defaults to null.
     */
    SETTINGS,

    C_LIGHTNING,

    C_WEATHER,

    C_PLUG,

    C_ALARM,

    SCENES,

    SCENE_TEMPLATES,

    USERS,

    ROLES,

    LOGIN,

    NOTIFICATIONS,

    ACTIONS

}
