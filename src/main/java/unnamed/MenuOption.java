/*
 * Enumerates the toolbar buttons and overflow-menu items a screen can show, and provides
 * ready-made EnumSet combinations that fragments pass to HostCallbacks.setMenuOptions or
 * setMenuOptionsAt. TaskFragment checks the host's current set for BTN_REFRESH and BTN_PROGRESS so
 * it can replace the refresh button with a progress button while tasks run. Every preset except
 * refreshOnly holds exactly one of LEFT_BACK or LEFT_MENU.
 */
package unnamed;

import java.util.EnumSet;

import static java.util.EnumSet.of;

public enum MenuOption {

    LEFT_BACK,
    LEFT_MENU,

    /**
     * BTN_REFRESH and BTN_PROGRESS are the two items TaskFragment shows and hides as tasks start
     * and finish.
     */
    BTN_REFRESH,
    BTN_PROGRESS,
    BTN_ON_OFF,
    BTN_OK,

    TEXT_REFRESH_TIME,

    BTN_ADD,
    BTN_OPTIONS,

    OPTION_GROUP_ZONE,
    OPTION_ADD_DEVICES,
    OPTION_REMOVE_DEVICES,
    OPTION_RENAME_ZONE,
    OPTION_DELETE_ZONE,
    OPTION_ADD_ZONE,
    OPTION_DELIMETER_1,

    OPTION_APPLY,
    OPTION_RENAME,
    CREATE_COPY,
    OPTION_DELETE,

    OPTION_GROUP_DEVICES,
    OPTION_PAIR,
    OPTION_UNPAIR,
    OPTION_SCAN,

    OPTION_CHANGE_PASSWORD,

    OPTION_ACTIONS,
    OPTION_NEW_ACTION,

    OPTION_RENAME_DEVICE,

    OPTION_LIGHT_ORGAN,
    OPTION_UPDATE_PIN,
    OPTION_CLEAR_PIN,

    OPTION_TO_FAVORITES,
    OPTION_FROM_FAVORITES,

    OPTION_NOTIFICATION,
    ON_OFF_VALUE_ON,
    ON_OFF_VALUE_OFF,

    OPTION_TO_NOTIFICATION,
    OPTION_FROM_NOTIFICATION,

    OPTION_SEARCH,

    OPTION_EXPAND,
    OPTION_COLLAPSE,
    OPTION_ENABLE_ALL,
    OPTION_DISABLE_ALL,

    BTN_EDIT,

    BTN_REMOVE_FROM_GROUP,
    BTN_ADD_TO_GROUP,
    BTN_SELECT_ALL

    ;

    /**
     * These are public, non-final, mutable EnumSets shared by every caller, so adding or removing
     * an element changes the preset for every screen that uses it. An EnumSet iterates in
     * declaration order whatever the argument order to of. For example, menuOptionsExpand and
     * menuOptionsCollapseExpand hold the same four members, as do backOnly and backOnlyPlain.
     */
    public static EnumSet<MenuOption> backOnly = of(LEFT_BACK);
    public static EnumSet<MenuOption> backProgress = of(LEFT_BACK, BTN_PROGRESS);
    public static EnumSet<MenuOption> backOnlyPlain = of(LEFT_BACK);
    public static EnumSet<MenuOption> backOk = of(LEFT_BACK, BTN_OK);
    public static EnumSet<MenuOption> menuOnly = of(LEFT_MENU);
    public static EnumSet<MenuOption> menuProgress = of(LEFT_MENU, BTN_PROGRESS);
    public static EnumSet<MenuOption> menuAdd = of(LEFT_MENU, BTN_ADD);
    public static EnumSet<MenuOption> menuAddOptionsFull = of(LEFT_MENU, BTN_ADD, BTN_OPTIONS, OPTION_RENAME, OPTION_DELETE);

    /**
     * This preset and menuZoneBasic are the only ones here holding both BTN_REFRESH and
     * BTN_PROGRESS. TaskFragment.runTask needs both before it swaps refresh for progress.
     */
    public static EnumSet<MenuOption> menuZoneFull = of(LEFT_MENU, BTN_REFRESH, BTN_PROGRESS, BTN_OPTIONS, OPTION_GROUP_ZONE, OPTION_ADD_DEVICES, OPTION_REMOVE_DEVICES, OPTION_RENAME_ZONE,
            OPTION_DELETE_ZONE, OPTION_ADD_ZONE, OPTION_DELIMETER_1);

    public static EnumSet<MenuOption> menuZoneBasic = of(LEFT_MENU, BTN_REFRESH, BTN_PROGRESS, BTN_OPTIONS, OPTION_ADD_ZONE, OPTION_DELIMETER_1, OPTION_PAIR, OPTION_UNPAIR, OPTION_SCAN);

    public static EnumSet<MenuOption> menuOptionsRenameDelete = of(LEFT_MENU, BTN_OPTIONS, OPTION_RENAME, OPTION_DELETE);
    public static EnumSet<MenuOption> menuOnlyPlain = of(LEFT_MENU);

    public static EnumSet<MenuOption> backOptionsCopy = of(LEFT_BACK, BTN_OPTIONS, OPTION_RENAME, CREATE_COPY, OPTION_DELETE);

    public static EnumSet<MenuOption> menuAddOnly = of(LEFT_MENU, BTN_ADD);
    public static EnumSet<MenuOption> backOptionsPassword = of(LEFT_BACK, BTN_OPTIONS, OPTION_RENAME, OPTION_DELETE, OPTION_CHANGE_PASSWORD);
    public static EnumSet<MenuOption> backOptionsRenameDelete = of(LEFT_BACK, BTN_OPTIONS, OPTION_RENAME, OPTION_DELETE);

    public static EnumSet<MenuOption> backSearch = of(LEFT_BACK, OPTION_SEARCH);

    public static EnumSet<MenuOption> menuOptionsExpand = of(MenuOption.LEFT_MENU, MenuOption.BTN_OPTIONS, MenuOption.OPTION_EXPAND, MenuOption.OPTION_COLLAPSE);
    public static EnumSet<MenuOption> menuOptionsCollapseExpand = of(MenuOption.LEFT_MENU, MenuOption.BTN_OPTIONS, MenuOption.OPTION_COLLAPSE, MenuOption.OPTION_EXPAND);

    public static EnumSet<MenuOption> backOptionsEnableAll = of(MenuOption.LEFT_BACK, MenuOption.BTN_OPTIONS, MenuOption.OPTION_ENABLE_ALL, MenuOption.OPTION_DISABLE_ALL);
    public static EnumSet<MenuOption> menuRefreshEdit = of(MenuOption.LEFT_MENU, MenuOption.BTN_REFRESH, MenuOption.BTN_EDIT);
    public static EnumSet<MenuOption> backGroupOps = of(MenuOption.LEFT_BACK, MenuOption.BTN_ADD_TO_GROUP, MenuOption.BTN_REMOVE_FROM_GROUP, MenuOption.BTN_SELECT_ALL);
    /**
     * The only preset with no left-side button.
     */
    public static EnumSet<MenuOption> refreshOnly = of(BTN_REFRESH);
}
