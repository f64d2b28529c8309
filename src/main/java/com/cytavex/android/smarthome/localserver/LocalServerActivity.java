package com.cytavex.android.smarthome.localserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.provider.ErrorCode;
import com.cytavex.android.smarthome.localserver.notifications.NotificationsService;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AccessRightsTask;
import unnamed.AppLogger;
import unnamed.Account;
import unnamed.ActionsListFragment;
import unnamed.AuthHelper;
import unnamed.ClassPredicate;
import unnamed.ConnectionType;
import unnamed.Connector;
import unnamed.DeviceInfoFragment;
import unnamed.DismissDialogListener;
import unnamed.ErrorListener;
import unnamed.ErrorMessages;
import unnamed.ExitDialogListener;
import unnamed.FragmentRequest;
import unnamed.HostCallbacks;
import unnamed.ZoneDevicesFragment;
import unnamed.MenuOption;
import unnamed.NotificationFragment;
import unnamed.ParamsMapper;
import unnamed.ReloginDialog;
import unnamed.RolesFragment;
import unnamed.SceneListFragment;
import unnamed.SceneTemplatesFragment;
import unnamed.Screen;
import unnamed.SettingsFragment;
import unnamed.TaskFragment;
import unnamed.UsersFragment;

/**
 * Hosts the screens of a home server after login: a fragment holder with a back stack of
 * requests, a slide menu that opens the root screens and an action bar whose buttons are the
 * MenuOptions the current screen asks for. LocalBLEActivity specialises it for Bluetooth mode.
 */
public class LocalServerActivity extends ActionBarActivity implements HostCallbacks, ErrorListener {

    static final String EXTRA_DEVICE_ID = "com.cytavex.android.smarthome.localserver.LocalServerActivity.EXTRA_DEVICE_ID";
    static final String EXTRA_CONNECTION_TYPE = "com.cytavex.android.smarthome.localserver.LocalServerActivity.EXTRA_CONNECTION_TYPE";
    static final String EXTRA_CLOUD = "com.cytavex.android.smarthome.localserver.LocalServerActivity.EXTRA_CLOUD";
    static final String EXTRA_SERVER_NAME = "com.cytavex.android.smarthome.localserver.LocalServerActivity.EXTRA_SERVER_NAME";
    static final String EXTRA_ADDRESS = "com.cytavex.android.smarthome.localserver.LocalServerActivity.EXTRA_ADDRESS";
    static final String EXTRA_LOGIN = "com.cytavex.android.smarthome.localserver.LocalServerActivity.EXTRA_LOGIN";
    static final String EXTRA_PASSWORD = "com.cytavex.android.smarthome.localserver.LocalServerActivity.EXTRA_PASSWORD";

    /**
     * Opens the host for a home server on the local network. The login is made again by the host.
     */
    public static void startLocal(Activity activity, ConnectionType type, String serverName, String ip, String login, String password) {
        Intent intent = new Intent(activity, LocalServerActivity.class);
        intent.putExtra(EXTRA_CONNECTION_TYPE, type);
        intent.putExtra(EXTRA_SERVER_NAME, serverName);
        intent.putExtra(EXTRA_ADDRESS, ip);
        intent.putExtra(EXTRA_LOGIN, login);
        intent.putExtra(EXTRA_PASSWORD, password);
        activity.startActivity(intent);
    }

    /**
     * Opens the host for a location of the cloud server; serverId is the location the account
     * works for.
     */
    public static void startCloud(Activity activity, ConnectionType type, String serverName, String serverId, String login, String password) {
        Intent intent = new Intent(activity, LocalServerActivity.class);
        intent.putExtra(EXTRA_CLOUD, true);
        intent.putExtra(EXTRA_CONNECTION_TYPE, type);
        intent.putExtra(EXTRA_SERVER_NAME, serverName);
        intent.putExtra(EXTRA_ADDRESS, serverId);
        intent.putExtra(EXTRA_LOGIN, login);
        intent.putExtra(EXTRA_PASSWORD, password);
        activity.startActivity(intent);
    }

    /**
     * Slide-menu item listener. Subclasses may wrap it before onCreate, which wires it to the items.
     */
    protected View.OnClickListener clickListener = new MenuItemClickListener();

    /**
     * Action-bar button listener: hands the button's MenuOption to the current screen.
     */
    protected View.OnClickListener defaultClickListener = new MenuOptionClickListener();

    protected View editView;
    protected View groupView;
    protected View ungroupView;

    protected Account account;
    protected Connector connector;

    /**
     * Params every start and notification screen gets, filled by onParamsReady.
     */
    protected Map<String, String> params = new HashMap<String, String>();

    protected SlideMenu menu;

    /**
     * Requests of the screens shown, newest last. The fragment on screen was built from shownRequest.
     */
    private final List<FragmentRequest> fragmentStack = new LinkedList<FragmentRequest>();
    private FragmentRequest shownRequest;

    private final Map<MenuOption, View> optionViews = new EnumMap<MenuOption, View>(MenuOption.class);
    private EnumSet<MenuOption> menuOptions = EnumSet.noneOf(MenuOption.class);
    /**
     * The buttons shown now: the screen's set, changed by showMenuOption and hideMenuOption.
     */
    private EnumSet<MenuOption> shownOptions = EnumSet.noneOf(MenuOption.class);
    private TextView titleView;
    private TextView subtitleView;
    private EditText editTitleView;
    private TextView refreshTimeView;
    private CompoundButton onOffView;
    private View progressView;
    private int actionsCount = -1;
    private String serverName;
    private String ip;

    private final WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();
    private boolean reloginPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_activity_host);

        menu = new SlideMenu((DrawerLayout) findViewById(R.id.drawer_layout), findViewById(R.id.slide_menu), findViewById(R.id.slide_menu_header));
        int[] items = {R.id.server_name_txtview, R.id.lighting_textview, R.id.weather_textview, R.id.plug_textview,
                R.id.sensor_textview, R.id.scenes_textview, R.id.scene_templates_textview, R.id.actions_textview,
                R.id.notifications_textview, R.id.users_textview, R.id.roles_textview, R.id.pair_textview,
                R.id.unpair_textview, R.id.scan_textview, R.id.settings_textview};
        for (int id : items) {
            menu.header.findViewById(id).setOnClickListener(clickListener);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.local_actionbar_host_view);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View bar = actionBar.getCustomView();
        titleView = (TextView) bar.findViewById(R.id.action_title);
        subtitleView = (TextView) bar.findViewById(R.id.action_subtitle);
        editTitleView = (EditText) bar.findViewById(R.id.action_edit_title);
        refreshTimeView = (TextView) bar.findViewById(R.id.action_refresh_time);
        onOffView = (CompoundButton) bar.findViewById(R.id.action_on_off);
        optionViews.put(MenuOption.LEFT_MENU, bar.findViewById(R.id.action_menu));
        optionViews.put(MenuOption.LEFT_BACK, bar.findViewById(R.id.action_back));
        optionViews.put(MenuOption.TEXT_REFRESH_TIME, refreshTimeView);
        optionViews.put(MenuOption.BTN_PROGRESS, bar.findViewById(R.id.action_progress));
        optionViews.put(MenuOption.BTN_REFRESH, bar.findViewById(R.id.action_refresh));
        optionViews.put(MenuOption.BTN_ON_OFF, onOffView);
        optionViews.put(MenuOption.BTN_OK, bar.findViewById(R.id.action_ok));
        optionViews.put(MenuOption.BTN_ADD, bar.findViewById(R.id.action_add));
        optionViews.put(MenuOption.BTN_EDIT, bar.findViewById(R.id.action_edit));
        optionViews.put(MenuOption.BTN_ADD_TO_GROUP, bar.findViewById(R.id.action_group));
        optionViews.put(MenuOption.BTN_REMOVE_FROM_GROUP, bar.findViewById(R.id.action_ungroup));
        optionViews.put(MenuOption.BTN_SELECT_ALL, bar.findViewById(R.id.action_select_all));
        optionViews.put(MenuOption.OPTION_SEARCH, bar.findViewById(R.id.action_serach));
        optionViews.put(MenuOption.BTN_OPTIONS, bar.findViewById(R.id.action_options));
        for (Map.Entry<MenuOption, View> entry : optionViews.entrySet()) {
            entry.getValue().setTag(entry.getKey());
            entry.getValue().setOnClickListener(defaultClickListener);
        }
        editView = optionViews.get(MenuOption.BTN_EDIT);
        groupView = optionViews.get(MenuOption.BTN_ADD_TO_GROUP);
        ungroupView = optionViews.get(MenuOption.BTN_REMOVE_FROM_GROUP);
        progressView = findViewById(R.id.host_progress);

        styleHeader(menu.header);
        // The actions and notifications items belong with the scenes item: a mode whose header
        // hides scenes has none of these screens.
        int serverItems = menu.header.findViewById(R.id.scenes_textview).getVisibility();
        menu.header.findViewById(R.id.actions_textview).setVisibility(serverItems);
        menu.header.findViewById(R.id.notifications_textview).setVisibility(serverItems);

        registerReceivers();
        initConnector();
    }

    @Override
    protected void onDestroy() {
        unregisterReceivers();
        super.onDestroy();
    }

    /**
     * Listens for the loss of every network while this host is shown.
     */
    protected void registerReceivers() {
        registerReceiver(wifiStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterReceivers() {
        unregisterReceiver(wifiStateReceiver);
    }

    /**
     * Logs in to the server named by the intent, or by the last login when the intent names none
     * (a notification tap). The login is a network call, so it runs on its own thread; the start
     * screen loads when it succeeds.
     */
    protected void initConnector() {
        Intent intent = getIntent();
        final boolean cloud = intent.getBooleanExtra(EXTRA_CLOUD, false);
        final String login;
        final String password;
        if (intent.hasExtra(EXTRA_ADDRESS)) {
            serverName = intent.getStringExtra(EXTRA_SERVER_NAME);
            ip = intent.getStringExtra(EXTRA_ADDRESS);
            login = intent.getStringExtra(EXTRA_LOGIN);
            password = intent.getStringExtra(EXTRA_PASSWORD);
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            serverName = prefs.getString(getString(R.string.key_save_server_name), null);
            ip = prefs.getString(getString(R.string.key_save_ip), null);
            login = prefs.getString(getString(R.string.key_save_login), null);
            password = prefs.getString(getString(R.string.key_save_pass), null);
        }
        ConnectionType type = (ConnectionType) intent.getSerializableExtra(EXTRA_CONNECTION_TYPE);
        connector = Connector.create(type != null ? type : ConnectionType.ACCESS_CONTROL_SERVER);
        connector.setListener(this);
        account = new LocationAccount(cloud ? ip : "location");
        new Thread(new LoginRunnable(cloud, login, password)).start();
    }

    /**
     * Adds the params every start screen gets. Nothing by default.
     */
    protected void onParamsReady(Map<String, String> params) {
    }

    /**
     * Shows the first screen after a login: the device named by the intent, or the start screen.
     */
    protected void loadScreen() {
        params.clear();
        resetState();
        if (getIntent().hasExtra(EXTRA_DEVICE_ID)) {
            onNewIntent(getIntent());
        } else {
            openStartScreen(null);
        }
    }

    /**
     * Drops every screen and refills the default params.
     */
    protected void resetState() {
        fragmentStack.clear();
        shownRequest = null;
        onParamsReady(params);
    }

    /**
     * An intent naming a device (a notification or widget tap) opens that device's screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(EXTRA_DEVICE_ID)) {
            Map<String, String> deviceParams = new HashMap<String, String>(params);
            deviceParams.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment", intent.getStringExtra(EXTRA_DEVICE_ID));
            openFragment(new FragmentRequest(DeviceInfoFragment.class, deviceParams), false);
        }
    }

    /**
     * Opens the device list as the only screen.
     */
    protected void openStartScreen(String scene) {
        openFragment(new FragmentRequest(ZoneDevicesFragment.class, new HashMap<String, String>(params)), true);
    }

    /**
     * Lets a mode style the slide-menu header, e.g. hide the items it has no screens for.
     * Nothing by default.
     */
    protected void styleHeader(View headerView) {
    }

    /**
     * Shows the server name at the top of the slide menu and marks the item of the screen now
     * shown.
     */
    protected void onScreenChanged(Screen screen) {
        ((TextView) menu.header.findViewById(R.id.server_name_txtview)).setText(serverName);
        int selected = menuItemOf(screen);
        ViewGroup items = (ViewGroup) menu.header;
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(i).setSelected(items.getChildAt(i).getId() == selected);
        }
    }

    private static int menuItemOf(Screen screen) {
        if (screen == null) return View.NO_ID;
        switch (screen) {
            case DEVICES: return R.id.server_name_txtview;
            case C_LIGHTNING: return R.id.lighting_textview;
            case C_WEATHER: return R.id.weather_textview;
            case C_PLUG: return R.id.plug_textview;
            case C_ALARM: return R.id.sensor_textview;
            case SCENES: return R.id.scenes_textview;
            case SCENE_TEMPLATES: return R.id.scene_templates_textview;
            case ACTIONS: return R.id.actions_textview;
            case NOTIFICATIONS: return R.id.notifications_textview;
            case USERS: return R.id.users_textview;
            case ROLES: return R.id.roles_textview;
            case SETTINGS: return R.id.settings_textview;
            default: return View.NO_ID;
        }
    }

    /**
     * Shows the screen of the request. With clearStack it becomes the only screen; otherwise it
     * goes on top and the screen it replaces keeps its state in its request's extras.
     */
    public synchronized void openFragment(FragmentRequest request, boolean clearStack) {
        TaskFragment current = currentFragment();
        if (shownRequest != null && current != null) {
            shownRequest.extras = current.getParams();
        }
        if (clearStack) {
            fragmentStack.clear();
        }
        if (show(request, null, null)) {
            fragmentStack.add(request);
        }
    }

    /**
     * Builds the request's fragment, places it in the holder and tells onScreenChanged. The
     * result key and value, when given, reach the fragment before it loads.
     */
    private boolean show(FragmentRequest request, String resultKey, Object result) {
        TaskFragment target;
        try {
            target = request.targetClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
        setSubtitle(null);
        setHeader(null);
        actionsCount = -1;
        target.onParamsReady(request.params);
        target.init(connector, this);
        target.applyParams(request.extras);
        if (resultKey != null) {
            target.onExtra(resultKey, result);
        }
        shownRequest = request;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, target).commit();
        onScreenChanged(target.getScreen());
        return true;
    }

    /**
     * Leaves the current screen for the one below it; the result, when given, is handed to it.
     */
    private synchronized void back(String resultKey, Object result) {
        if (fragmentStack.size() < 2) {
            openStartScreen(null);
            return;
        }
        fragmentStack.remove(fragmentStack.size() - 1);
        show(fragmentStack.get(fragmentStack.size() - 1), resultKey, result);
    }

    public TaskFragment currentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        return fragment instanceof TaskFragment ? (TaskFragment) fragment : null;
    }

    /**
     * Back closes the menu, then lets the screen leave an inner mode, then goes one screen back;
     * on the only screen it asks to exit.
     */
    @Override
    public void onBackPressed() {
        if (menu.isMenuOpen()) {
            menu.closeMenu(true);
            return;
        }
        TaskFragment fragment = currentFragment();
        if (fragment != null && fragment.keepOnConfigChange()) return;
        if (fragmentStack.size() > 1) {
            back(null, null);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_exit)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_ok, new ExitDialogListener(this))
                .setNegativeButton(R.string.dialog_cancel, new DismissDialogListener())
                .show();
    }

    /**
     * Errors of the server calls. A lost login starts a relogin; an error while it runs, and any
     * other error, is shown.
     */
    @Override
    public void onError(final ErrorCode errorCode) {
        runOnUiThread(new ErrorRunnable(errorCode));
    }

    /**
     * The user closed the relogin dialog: the session is dropped (the dialog closes this host).
     */
    public void cancelRelogin() {
        reloginPending = false;
        connector.disconnect();
    }

    /**
     * The relogin restored the session: the screen loads its data again.
     */
    public void onReloginSuccess() {
        reloginPending = false;
        TaskFragment fragment = currentFragment();
        if (fragment != null) fragment.refresh2();
    }

    /**
     * Neither Wi-Fi nor mobile data is available.
     */
    public void onNetworkUnavailable() {
        onError(ErrorCode.NO_INTERNET);
    }

    // HostCallbacks

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Account getSession() {
        return account;
    }

    @Override
    public TaskFragment getLocalServer() {
        return currentFragment();
    }

    @Override
    public void showOverlay(FragmentRequest request, boolean clearStack) {
        openFragment(request, clearStack);
    }

    /**
     * Goes back one screen (the start screen when there is none below).
     */
    @Override
    public void clearBackStack() {
        back(null, null);
    }

    /**
     * Goes back one screen and hands it the result.
     */
    @Override
    public void putExtra(String key, Object value) {
        back(key, value);
    }

    /**
     * Drops the stacked screens whose class the predicate matches.
     */
    @Override
    public synchronized void showFragment(ClassPredicate predicate) {
        for (int i = fragmentStack.size() - 1; i >= 0; i--) {
            if (predicate.matches(fragmentStack.get(i).targetClass)) {
                fragmentStack.remove(i);
            }
        }
    }

    /**
     * Rewrites the params of every stacked screen, for when it is built again.
     */
    @Override
    public synchronized void navigateTo(ParamsMapper mapper) {
        for (FragmentRequest request : fragmentStack) {
            Map<String, String> mapped = mapper.map(request.targetClass, new HashMap<String, String>(request.params));
            request.params.clear();
            request.params.putAll(mapped);
        }
    }

    /**
     * Shows exactly these action-bar options; it also ends a rename.
     */
    @Override
    public void setMenuOptions(EnumSet<MenuOption> visibleOptions) {
        menuOptions = EnumSet.copyOf(visibleOptions);
        shownOptions = EnumSet.copyOf(visibleOptions);
        // Beside refresh, the spinner shows only while a task runs (TaskFragment).
        if (shownOptions.contains(MenuOption.BTN_REFRESH)) shownOptions.remove(MenuOption.BTN_PROGRESS);
        setBusy(false, null);
        showMenuOptions();
    }

    @Override
    public void setMenuOptionsAt(EnumSet<MenuOption> visibleOptions, int titleId) {
        setMenuOptions(visibleOptions);
        setTitle(titleId);
        titleView.setText(titleId);
    }

    @Override
    public void showMenuOption(MenuOption option) {
        shownOptions.add(option);
        showMenuOptions();
    }

    @Override
    public void hideMenuOption(MenuOption option) {
        shownOptions.remove(option);
        showMenuOptions();
    }

    @Override
    public EnumSet<MenuOption> getMenuOptions() {
        return menuOptions;
    }

    private void showMenuOptions() {
        for (Map.Entry<MenuOption, View> entry : optionViews.entrySet()) {
            entry.getValue().setVisibility(shownOptions.contains(entry.getKey()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The number of the device's actions, shown on the actions option.
     */
    @Override
    public void setTitle2(int count) {
        actionsCount = count;
    }

    /**
     * With busy, the title becomes a field holding text to rename; getSubtitle reads it back.
     */
    @Override
    public void setBusy(boolean busy, String text) {
        if (busy) {
            editTitleView.setText(text);
            editTitleView.setVisibility(View.VISIBLE);
            editTitleView.requestFocus();
            titleView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
        } else {
            editTitleView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(subtitleView.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public String getSubtitle() {
        if (editTitleView.getVisibility() == View.VISIBLE) return editTitleView.getText().toString();
        return subtitleView.getText().toString();
    }

    @Override
    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(subtitle != null && subtitle.length() > 0 && editTitleView.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * The state of the on/off toggle.
     */
    @Override
    public void setLoading(boolean on) {
        onOffView.setChecked(on);
    }

    /**
     * The time of the last update, next to the buttons.
     */
    @Override
    public void setHeader(String headerHtml) {
        refreshTimeView.setText(headerHtml == null ? "" : Html.fromHtml(headerHtml));
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTitleView.getWindowToken(), 0);
    }

    private void openDeviceList(String key, String value) {
        Map<String, String> listParams = new HashMap<String, String>();
        listParams.put(key, value);
        openFragment(new FragmentRequest(ZoneDevicesFragment.class, listParams), true);
    }

    /**
     * Opens the root screen of a slide-menu item and closes the menu.
     */
    private final class MenuItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.server_name_txtview) {
                openStartScreen(null);
            } else if (id == R.id.lighting_textview) {
                openDeviceList("filterCategory", "light");
            } else if (id == R.id.weather_textview) {
                openDeviceList("filterCategory", "weather");
            } else if (id == R.id.plug_textview) {
                openDeviceList("filterCategory", "plug");
            } else if (id == R.id.sensor_textview) {
                openDeviceList("filterCategory", "sensor");
            } else if (id == R.id.pair_textview) {
                openDeviceList("pressMenu", MenuOption.OPTION_PAIR.toString());
            } else if (id == R.id.unpair_textview) {
                openDeviceList("pressMenu", MenuOption.OPTION_UNPAIR.toString());
            } else if (id == R.id.scan_textview) {
                openDeviceList("pressMenu", MenuOption.OPTION_SCAN.toString());
            } else if (id == R.id.scenes_textview) {
                openFragment(new FragmentRequest(SceneListFragment.class), true);
            } else if (id == R.id.scene_templates_textview) {
                openFragment(new FragmentRequest(SceneTemplatesFragment.class), true);
            } else if (id == R.id.actions_textview) {
                openFragment(new FragmentRequest(ActionsListFragment.class), true);
            } else if (id == R.id.notifications_textview) {
                openFragment(new FragmentRequest(NotificationFragment.class), true);
            } else if (id == R.id.users_textview) {
                openFragment(new FragmentRequest(UsersFragment.class), true);
            } else if (id == R.id.roles_textview) {
                openFragment(new FragmentRequest(RolesFragment.class), true);
            } else if (id == R.id.settings_textview) {
                openFragment(new FragmentRequest(SettingsFragment.class), true);
            }
            menu.closeMenu(true);
        }
    }

    /**
     * Action-bar buttons: the menu button opens the slide menu, the options button a popup of
     * the OPTION_* entries, back goes to the screen unless it handles back itself, and every
     * other button goes to the screen.
     */
    private final class MenuOptionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            MenuOption option = (MenuOption) view.getTag();
            if (option == MenuOption.LEFT_MENU) {
                menu.openMenu();
                return;
            }
            if (option == MenuOption.BTN_OPTIONS) {
                showOptions(view);
                return;
            }
            TaskFragment fragment = currentFragment();
            if (fragment == null) return;
            if (option == MenuOption.LEFT_BACK) {
                if (!fragment.isCancellable()) fragment.onMenuOption(MenuOption.LEFT_BACK);
            } else if (option == MenuOption.BTN_ON_OFF) {
                fragment.onMenuOption(onOffView.isChecked() ? MenuOption.ON_OFF_VALUE_ON : MenuOption.ON_OFF_VALUE_OFF);
            } else {
                fragment.onMenuOption(option);
            }
        }
    }

    /**
     * The popup of the options shown that have no button of their own. OPTION_GROUP_ZONE is a
     * label; the delimiter starts a new group.
     */
    private void showOptions(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        int group = 0;
        for (MenuOption option : menuOptions) {
            if (optionViews.containsKey(option) || option == MenuOption.ON_OFF_VALUE_ON || option == MenuOption.ON_OFF_VALUE_OFF) continue;
            if (option == MenuOption.OPTION_DELIMETER_1) {
                group++;
                continue;
            }
            MenuItem item = popup.getMenu().add(group, option.ordinal(), Menu.NONE, optionTitle(option));
            item.setEnabled(option != MenuOption.OPTION_GROUP_ZONE);
        }
        popup.setOnMenuItemClickListener(new OptionClickListener());
        popup.show();
    }

    /**
     * The label of an option is the string "menu_" + its name in lower case.
     */
    private String optionTitle(MenuOption option) {
        if (option == MenuOption.OPTION_ACTIONS && actionsCount >= 0) {
            return getString(R.string.menu_option_actions_count, actionsCount);
        }
        int id = getResources().getIdentifier("menu_" + option.name().toLowerCase(Locale.US), "string", getPackageName());
        return id != 0 ? getString(id) : option.name();
    }

    /**
     * A popup entry goes to the current screen.
     */
    private final class OptionClickListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            TaskFragment fragment = currentFragment();
            if (fragment != null) fragment.onMenuOption(MenuOption.values()[item.getItemId()]);
            return true;
        }
    }

    /**
     * Logs in and, when it succeeds, starts the server notifications and loads the first screen.
     */
    private final class LoginRunnable implements Runnable {
        final boolean cloud;
        final String login;
        final String password;

        LoginRunnable(boolean cloud, String login, String password) {
            this.cloud = cloud;
            this.login = login;
            this.password = password;
        }

        @Override
        public void run() {
            try {
                if (cloud) {
                    connector.connect(LocalServerActivity.this, login, password);
                    runOnUiThread(new LoadScreenRunnable());
                } else {
                    connector.connect(LocalServerActivity.this, ip, login, password, new LoggedInRunnable());
                }
            } catch (IllegalStateException e) {
                onError(ErrorCode.WRONG_NAME_PASS.name().equals(e.getMessage()) ? ErrorCode.WRONG_NAME_PASS : ErrorCode.CANT_LOGIN);
                runOnUiThread(new LoginFailedRunnable());
            }
        }
    }

    /**
     * After a login to a home server: its events are polled for notifications, the user's
     * permissions and settings are read, then the first screen loads.
     */
    private final class LoggedInRunnable implements Runnable {
        @Override
        public void run() {
            Intent service = new Intent(LocalServerActivity.this, NotificationsService.class);
            service.setAction("com.cytavex.android.smarthome.localserver.notifications.NotificationsService.ACTION_START");
            service.putExtra("com.cytavex.android.smarthome.notifications.NotificationsHelper.EXTRA_SESSION_ID", connector.getLabel());
            service.putExtra("com.cytavex.android.smarthome.notifications.NotificationsHelper.EXTRA_IP", ip);
            service.putExtra("com.cytavex.android.smarthome.notifications.NotificationsHelper.EXTRA_LOCATION_ID", account.getName());
            startService(service);
            // The first screen reads the cached permissions, so they are loaded before it shows.
            try {
                new AccessRightsTask(connector, account).execute().get();
            } catch (Exception e) {
                AppLogger.error("LOGIN", "permissions not loaded: " + e);
            }
            runOnUiThread(new LoadScreenRunnable());
        }
    }

    private final class LoadScreenRunnable implements Runnable {
        @Override
        public void run() {
            loadScreen();
        }
    }

    /**
     * The login failed: back to the mode chooser.
     */
    private final class LoginFailedRunnable implements Runnable {
        @Override
        public void run() {
            AuthHelper.redirectToLogin(LocalServerActivity.this);
        }
    }

    private final class ErrorRunnable implements Runnable {
        final ErrorCode errorCode;

        ErrorRunnable(ErrorCode errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public void run() {
            if (errorCode == ErrorCode.NO_SESSION && !reloginPending && !isFinishing()) {
                reloginPending = true;
                new ReloginDialog(LocalServerActivity.this, connector, LocalServerActivity.this).show(getSupportFragmentManager(), "dialog");
            } else {
                Toast.makeText(getApplicationContext(), ErrorMessages.describeError(errorCode), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The account of a login: its name is the location key every store call is made with.
     */
    static final class LocationAccount extends Account {
        final String name;

        LocationAccount(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
