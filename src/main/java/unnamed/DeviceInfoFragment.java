/*
 * Screen for one device. onParamsReady reads the device ID and the feature flags, and refresh2
 * starts a device load whose DeviceLoadCallback builds the menu, control views and preset views;
 * many small listener classes call back into its members. deviceState is the shared state:
 * callbacks either replace it with a new DeviceState or edit its attribute map and presets.active
 * in place, then call the update methods to redraw. While resumed, a one-thread executor reloads
 * preset state every 15 seconds when keepStateOn is set or a preset is active, and a BLE broadcast
 * triggers the same reload. Most update methods read deviceState unchecked, so they need a
 * successful device load first.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Sets;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.control.UIControl;
import com.cytavex.android.smarthome.data.control.UIControlsMatcher;
import com.cytavex.android.smarthome.data.control.UIGraphInfo;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.DateTime;
import com.cytavex.android.smarthome.data.entity.PresetType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DeviceInfoFragment
extends TaskFragment {

    /**
     * Shown while a task runs; the task callbacks hide it again.
     */
    public View progressView;

    /**
     * Visible during renaming, alongside overlayMode STATE_RENAMING.
     */
    public View overlay;

    /**
     * Covers the controls while the device reports ON other than true; see updateOnOffState.
     */
    private View offOverlay;

    /**
     * Visible while pin_status is anything but "ok"; see updatePinVisibility.
     */
    public View wrongPinBlock;

    /**
     * Full duration of the active preset, or the infinite-time text; the next field holds the
     * minutes left.
     */
    private TextView presetFullDurationText;
    private TextView presetLeftText;

    /**
     * A device offering any of these actions, or an emitter, gets the action menu entries in
     * buildMenu.
     */
    public static final EnumSet<ActionType> CONTROL_ACTIONS = EnumSet.of(ActionType.ON, ActionType.OFF, ActionType.REFRESH,
            ActionType.LEVEL, ActionType.LIGHT_COLOR);

    /**
     * Read from the arguments in onParamsReady; every task and the BLE receiver match on it.
     */
    public String deviceId;
    /**
     * Null until the first device load succeeds; callbacks replace it as well as change it.
     */
    public DeviceState deviceState;
    /**
     * Passed to state loads, power commands and each control; VolumeMonitor receives its negation.
     */
    public boolean canChangeState = true;
    /**
     * Set false by buildControls when the panel has a switchable control; updateOnOffState then
     * keeps offOverlay hidden.
     */
    private boolean controlsEnabled = true;
    private FrameLayout controlsContainer;
    /**
     * Created by buildControls, so updateControls may only run after it.
     */
    private ControlPanel controlsHolder;

    /**
     * These flags come from argument keys in onParamsReady; only whether a key is present matters,
     * not its value.
     */
    boolean favoritesHidden = false;
    boolean notificationsHidden = false;
    /**
     * When set, polling keeps running even with no active preset.
     */
    boolean keepStateOn = false;
    boolean simpleGraph = false;
    /**
     * Allows the light organ menu entry in buildMenu.
     */
    boolean showOrgan = false;

    /**
     * Preset list area; showPresets shows it only when the device has available presets.
     */
    private View presetsView;
    private LinearLayout presetsHolder;
    private View presetsBottom;
    private View presetsTimeView;
    private View presetsTimeLeftView;
    private View presetTypeView;
    private ImageView presetTypeIcon;

    /**
     * Last option set computed by buildMenu; restored when renaming ends.
     */
    public EnumSet<MenuOption> menuOptions;

    /**
     * Anchor for the duration and type pickers.
     */
    FrameLayout presetSwitcher;
    /**
     * Overlay whose list overwrites a preset with the current color; opened by the save item and
     * closed by its close button, by a selection or by back.
     */
    View presetsOverlay;
    private LinearLayout presetsOverlayHolder;

    /**
     * Running light organ monitor, or null; OPTION_LIGHT_ORGAN stops an old one before creating a
     * new one, so only one runs.
     */
    private VolumeMonitor organAnimator;
    private View organOverlay;

    @Override
    public void onParamsReady(Map<String, String> args) {
        // The device ID is stored under the fragment's own key; the five keys below act as flags
        // by presence alone.
        deviceId = args.get("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment");
        this.favoritesHidden = args.containsKey("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.OFF_FAVORITES");
        this.notificationsHidden = args.containsKey("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.OFF_SYS_NOTIFICATIONS");
        this.keepStateOn = args.containsKey("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.ON_CONTINUES_STATE");
        this.simpleGraph = args.containsKey("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.SIMPLE_GRAPH");
        this.showOrgan = args.containsKey("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.SHOW_ORGAN");
    }

    /**
     * Registered in onResume and unregistered in onPause. The two calls must stay
     * paired, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private BroadcastReceiver bleReceiver = new BleUpdateReceiver(this);

    /**
     * Starts with a back-only menu under the app name; buildMenu replaces it once the device is
     * loaded.
     */
    @Override
    public final void init(Connector navigator, HostCallbacks host) {
        super.init(navigator, host);
        host.setMenuOptionsAt(MenuOption.backOnlyPlain, R.string.app_name);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so container does not supply layout parameters to the root.
        View fragmentView = inflater.inflate(R.layout.local_fragment_device_info, null);

        progressView = fragmentView.findViewById(R.id.progress);

        overlay = fragmentView.findViewById(R.id.overlay);
        offOverlay = fragmentView.findViewById(R.id.overlay_off);

        wrongPinBlock = fragmentView.findViewById(R.id.wrong_pin_block);
        presetsView = fragmentView.findViewById(R.id.presets);
        presetsHolder = (LinearLayout) fragmentView.findViewById(R.id.presets_holder);
        presetsBottom = fragmentView.findViewById(R.id.presets_bottom);

        fragmentView.findViewById(R.id.refresh_preset_btn_img).setAnimation(AnimationUtils.loadAnimation(getHostCallbacks().getActivity(), R.anim.rotate_preset));

        presetsTimeView = fragmentView.findViewById(R.id.presets_time_view);
        presetFullDurationText = (TextView) fragmentView.findViewById(R.id.txt_preset_full_duration);
        presetsTimeLeftView = fragmentView.findViewById(R.id.presets_time_left_view);
        presetLeftText = (TextView) fragmentView.findViewById(R.id.txt_preset_left_duration);
        presetTypeView = fragmentView.findViewById(R.id.preset_type_view);
        presetTypeIcon = (ImageView) fragmentView.findViewById(R.id.preset_type);

        presetsOverlay = fragmentView.findViewById(R.id.presets_overlay);
        presetsOverlayHolder = (LinearLayout) fragmentView.findViewById(R.id.presets_overlay_holder);
        fragmentView.findViewById(R.id.preset_close).setOnClickListener(hideOverlayClick);

        presetsTimeView.setOnClickListener(presetTimeClick);
        presetsTimeLeftView.setOnClickListener(presetLeftClick);
        presetTypeView.setOnClickListener(presetTypeClick);

        organOverlay = fragmentView.findViewById(R.id.overlay_organ);
        View organCircle = fragmentView.findViewById(R.id.organ_circle);
        organCircle.startAnimation(AnimationUtils.loadAnimation(getHostCallbacks().getActivity(), R.anim.rotate_organ));
        fragmentView.findViewById(R.id.cancel_organ_btn).setOnClickListener(new CancelOrganClickListener(this));

        presetSwitcher = (FrameLayout) fragmentView.findViewById(R.id.preset_switcher);
        controlsContainer = (FrameLayout) fragmentView.findViewById(R.id.controls);

        fragmentView.findViewById(R.id.overlay_btn_on).setOnClickListener(onButtonOnClick);

        fragmentView.findViewById(R.id.block_button_enter_pin).setOnClickListener(new EnterPinClickListener(this));
        fragmentView.findViewById(R.id.block_button_clear_pin).setOnClickListener(new ClearPinClickListener(this));

        // When a session exists and the user lacks CHANGE_STATE on this device, a blocking overlay
        // covers the invoke area; DeviceIdEntity lets the check run before deviceState exists.
        if (getSession() != null && !getSession().getAccessPolicy().hasActionPermissionOn(getHostCallbacks().getSession().getUserId(), ObjectType.DEVICE, com.cytavex.android.smarthome.data.entity.admin.ActionType.CHANGE_STATE, new DeviceIdEntity(this))) {
            fragmentView.findViewById(R.id.block_invoke_overlay).setVisibility(View.VISIBLE);
        }

        return fragmentView;
    }

    /**
     * Field initializers run at construction, so this and the other listener fields already exist
     * when onCreateView wires them up.
     */
    private View.OnClickListener onButtonOnClick = new PowerOnClickListener(this);

    @Override
    public final void onResume() {
        super.onResume();
        // On the first resume deviceState is null and nothing is scheduled; later resumes restart
        // polling when a preset is active or keepStateOn is set.
        startPolling();
        getHostCallbacks().getActivity().registerReceiver(bleReceiver, new IntentFilter("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.ACTION_BLE_DEVICE_UPDATE"));
        // Reloads preset state so changes made while paused appear; DeviceStateCallback drops the
        // result while deviceState is null.
        refreshDeviceState();
    }

    /**
     * Polling executor, or null when polling is off; startPolling and stopPolling hold the
     * fragment's monitor while changing it.
     */
    ScheduledExecutorService refreshExecutor;

    /**
     * Always stops the old executor first, so repeated calls never leave two schedules. With
     * deviceState null, or with no active preset and keepStateOn off, polling stays off. Example:
     * with a preset active, refreshDeviceState runs 15 s after the call and then every 15 s on the
     * executor thread.
     */
    public final synchronized void startPolling() {
        stopPolling();
        if ((deviceState != null) &&
                (keepStateOn || (deviceState.presets != null && deviceState.presets.active != null))) {
            refreshExecutor = Executors.newScheduledThreadPool(1);
            refreshExecutor.scheduleAtFixedRate(new StateRefreshRunnable(this), 15, 15, TimeUnit.SECONDS);
        }
    }

    /**
     * Loads the active preset together with current attributes; DeviceStateCallback applies both.
     */
    protected final void refreshDeviceState() {
        runTask(new LoadPresetStateTask(new DeviceStateCallback(this), getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), deviceId, canChangeState));
    }

    /**
     * Marks no preset as active locally, stops polling unless keepStateOn is set and redraws the
     * preset bar; nothing is sent to the device. Before the first load it does nothing.
     */
    protected final void clearPresetState() {
        if ((deviceState != null) && (deviceState.presets != null)) {
            deviceState.presets.active = null;
            if (!keepStateOn) {
                stopPolling();
            }
            updatePresetViews();
        }
    }

    /**
     * Fills two lists from presets.list: the main list, ending with a save item that opens the
     * overlay, and the overlay list, ending with a new-preset item. The check uses
     * presets.available, and with none the whole area is hidden.
     */
    public final void showPresets() {
        if (deviceState.presets.available.size() > 0) {
            presetsView.setVisibility(View.VISIBLE);
            PresetViews.populatePresetList(presetsHolder, deviceState.presets.list, getHostCallbacks().getActivity(), true, true, presetListener, deviceState.presets.active);
            View v = LayoutInflater.from(getHostCallbacks().getActivity()).inflate(R.layout.preset_save_item, null);
            View saveButton = v.findViewById(R.id.preset_save);
            saveButton.setOnClickListener(presetSaveClick);
            presetsHolder.addView(v);

            // The overlay starts hidden each time the lists are filled.
            presetsOverlay.setVisibility(View.GONE);

            PresetViews.populatePresetList(presetsOverlayHolder, deviceState.presets.list, getHostCallbacks().getActivity(), false, false, newPresetListener, deviceState.presets.active);
            v = LayoutInflater.from(getHostCallbacks().getActivity()).inflate(R.layout.preset_new_item, null);
            View newButton = v.findViewById(R.id.preset_save);
            newButton.setOnClickListener(newPresetSaveClick);
            presetsOverlayHolder.addView(v);
        } else {
            presetsView.setVisibility(View.GONE);
        }
    }

    private PresetListener presetListener = new PresetActionListener(this);

    CyclicPicker activePopup = null;
    private View.OnClickListener presetTypeClick = new PresetTypeClickListener(this);

    private PresetListener newPresetListener = new PresetColorListener(this);

    private View.OnClickListener newPresetSaveClick = new NewPresetClickListener(this);

    private View.OnClickListener presetSaveClick = new ShowPresetsOverlayClickListener(this);

    private View.OnClickListener hideOverlayClick = new HideOverlayClickListener(this);

    private View.OnClickListener presetTimeClick = new PresetDurationClickListener(this);

    /**
     * Type used when building new presets; updatePresetViews copies the active preset's type into
     * it, and the type picker sets it.
     */
    PresetType presetType = PresetType.SET_COLOR_AFTER_TIME;

    private View.OnClickListener presetLeftClick = new ApplyPresetClickListener(this);

    /**
     * Redraws the bottom preset bar from presets.active: time left, full duration and the type
     * icon.
     */
    public final void updatePresetViews() {
        if (deviceState.presets.available.size() > 0) {
            presetsBottom.setVisibility(View.VISIBLE);
            if (deviceState.presets.active != null) {
                presetType = deviceState.presets.active.getType();
                if (deviceState.presets.active.getPresetState().containsKey("time_left_min")) {
                    presetsTimeLeftView.setVisibility(View.VISIBLE);
                    // Example: time_left_min "0" shows "< 1 " minutes instead of zero, while "12"
                    // is shown as it is.
                    if ("0".equals(this.deviceState.presets.active.getPresetState().get("time_left_min"))) {
                        presetLeftText.setText(getHostCallbacks().getActivity().getString(R.string.preset_left_time, "< 1 "));
                    } else {
                        presetLeftText.setText(getHostCallbacks().getActivity().getString(R.string.preset_left_time, deviceState.presets.active.getPresetState().get("time_left_min")));
                    }
                } else {
                    presetsTimeLeftView.setVisibility(View.GONE);
                }
                // Without duration_min the preset is shown as having no time limit.
                if (deviceState.presets.active.getPresetParams().containsKey("duration_min")) {
                    presetFullDurationText.setText(getHostCallbacks().getActivity().getString(R.string.preset_full_time, deviceState.presets.active.getPresetParams().get("duration_min")));
                } else {
                    presetFullDurationText.setText(R.string.preset_infinite_time);
                }
            } else {
                // With no active preset, presetType keeps its last value, so the icon shows the
                // last chosen type.
                presetsTimeLeftView.setVisibility(View.GONE);
                presetFullDurationText.setText(R.string.preset_infinite_time);
            }
            // SET_COLOR_AFTER_TIME and IMMEDIATE_COLOR share the abrupt switching icon; a type not
            // listed leaves the icon unchanged.
            switch (presetType) {
            case SET_COLOR_AFTER_TIME:
            case IMMEDIATE_COLOR:
                presetTypeIcon.setImageResource(R.drawable.ic_power_abrupt_switching);
                break;
            case INCREASE_LEVEL_OF_COLOR:
                presetTypeIcon.setImageResource(R.drawable.ic_power_increase);
                break;
            case DECREASE_LEVEL_OF_COLOR:
                presetTypeIcon.setImageResource(R.drawable.ic_power_decrease);
                break;
            }
        } else {
            presetsBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the preset help dialog once per activity preferences: the flag is written right after
     * show, and only the key's presence is checked, not its value.
     */
    public final void maybeShowPresetHelp() {
        if (deviceState.presets.available.size() > 0) {
            final SharedPreferences prefs = getHostCallbacks().getActivity().getPreferences(getHostCallbacks().getActivity().MODE_PRIVATE);
            if (!prefs.contains("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.PRESET_HELP_SHOWN")) {
                new PresetHelpDialog().show(getHostCallbacks().getSupportFragmentManager(), "dialog");
                prefs.edit().putBoolean("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.PRESET_HELP_SHOWN", true).apply();
            }
        }
    }

    /**
     * clear is true from the wrong-PIN block and false from the menu; the dialog reports back
     * through controlListener.
     */
    public final void showPinDialog(boolean clear) {
        ClearPinInfoDialog di = new ClearPinInfoDialog(clear);
        di.setController(this);
        di.setDeviceId(deviceId);
        di.setListener(controlListener);
        di.show(getHostCallbacks().getSupportFragmentManager(), "dialog");
    }

    /**
     * One instance is shared by the control panel and the PIN dialogs, so all of them update this
     * fragment's state.
     */
    ControlListener controlListener = new DeviceControlListener(this);

    public final void updateOnOffState() {
        // setLoading receives whether ON equals "true", ignoring case; a missing ON gives false.
        getHostCallbacks().setLoading("true".equalsIgnoreCase(deviceState.attributes.get("ON")));

        // With controlsEnabled false the overlay stays hidden. Otherwise it shows only when ON
        // exists, the ON action is offered and ON is not true; for example, "FALSE" shows it and a
        // missing ON hides it.
        if (!controlsEnabled)
            offOverlay.setVisibility(View.GONE);
        else if (deviceState.attributes.containsKey("ON") && deviceState.device.getAvailableActions().contains(ActionType.ON))
            offOverlay.setVisibility(deviceState.attributes.get("ON").equalsIgnoreCase("true") ? View.GONE : View.VISIBLE);
        else
            offOverlay.setVisibility(View.GONE);

    }

    /**
     * Passes the current attribute map to each view built by buildControls, so it needs
     * buildControls to have run.
     */
    public final void updateControls() {
        ControlPanel panel = this.controlsHolder;
        Map<String, String> attributes = deviceState.attributes;
        for (Control control : panel.views) {
            control.updateState(attributes);
        }
    }

    /**
     * Handles menu selections; options not listed in the switch are ignored.
     */
    @Override
    public final void onMenuOption(MenuOption option) {
        switch (option) {
        case OPTION_ACTIONS:
            Map<String, String> params = new HashMap<String, String>();
            params.put("idDevice", deviceId);
            FragmentRequest request = new FragmentRequest(LocalActionsFragment.class, params);
            // Opens the device's action list as an overlay fragment.
            getHostCallbacks().showOverlay(request, false);
            break;
        case OPTION_RENAME_DEVICE:
            // Renaming switches the menu to back and OK; BTN_OK then calls renameDevice, which
            // reads the entered name back from getSubtitle.
            getHostCallbacks().setMenuOptions(MenuOption.backOk);
            getHostCallbacks().setBusy(true, deviceState.device.getDeviceName());
            overlay.setVisibility(View.VISIBLE);
            overlayMode = EditState.STATE_RENAMING;
            break;
        case OPTION_UPDATE_PIN:
            UpdatePinDialog dialog = new UpdatePinDialog();
            dialog.fragment = this;
            dialog.deviceId = deviceId;
            dialog.controller = controlListener;
            dialog.show(getHostCallbacks().getSupportFragmentManager(), "dialog");
            break;
        case OPTION_CLEAR_PIN:
            showPinDialog(false);
            break;
        case OPTION_NOTIFICATION:
            Map<String, String> notificationParams = new HashMap<>();
            notificationParams.put("device_notification", "");
            notificationParams.put("idDevice", deviceId);
            FragmentRequest fragmentRequest = new FragmentRequest(NotificationFragment.class, notificationParams);
            getHostCallbacks().showOverlay(fragmentRequest, false);
            break;
        case OPTION_FROM_NOTIFICATION:
            // Notification enabling is stored in the local zone repository, then the menu is
            // rebuilt so the entry flips between to and from.
            DatabaseHolder.getInstance().getZoneRepository().setNotificationEnabled(deviceId, false);
            buildMenu();
            break;
        case OPTION_TO_NOTIFICATION:
            DatabaseHolder.getInstance().getZoneRepository().setNotificationEnabled(deviceId, true);
            buildMenu();
            break;
        case BTN_REFRESH:
            // Manual refresh: the preset is cleared locally first, and ControlStateCallback hides
            // the progress view when the task ends.
            progressView.setVisibility(View.VISIBLE);
            clearPresetState();
            getHostCallbacks().showMenuOption(MenuOption.BTN_REFRESH);
            runTask(new RefreshDeviceTask3(new ControlStateCallback(this), getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), deviceId));
            break;
        case BTN_OK:
            // OK acts only during renaming.
            if (overlayMode == EditState.STATE_RENAMING) {
                renameDevice();
            }
            break;
        case OPTION_NEW_ACTION:
            Map<String, String> p = new HashMap<String, String>();
            p.put("idDevice", deviceId);
            p.put("goToList", deviceId);
            FragmentRequest r = new FragmentRequest(ActionEditFragment.class, p);
            getHostCallbacks().showOverlay(r, false);
            break;
        case OPTION_LIGHT_ORGAN:
            organOverlay.setVisibility(View.VISIBLE);
            // A running monitor is stopped before the new one replaces it.
            if (organAnimator != null) {
                organAnimator.stopMonitoring();
                organAnimator = null;
            }
            // Color mode when the device offers LIGHT_COLOR, level mode otherwise.
            organAnimator = new VolumeMonitor(
                    getSession(),
                    deviceState.device,
                    !canChangeState,
                    getHostCallbacks().getActivity(),
                    deviceState.device
                            .getAvailableActions()
                            .contains(ActionType.LIGHT_COLOR)
                            ? LightMode.COLOR_MODE
                            : LightMode.LEVEL_MODE);
            organAnimator.start();
            break;
        case OPTION_TO_FAVORITES:
            // The favorite flag changes locally before the task runs; both callbacks only rebuild
            // the menu from that flag.
            deviceState.device.setFavorite(true);
            runTask(new FavoriteDeviceTask(new FavoriteAddCallback(this), getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), deviceId, true));
            break;
        case OPTION_FROM_FAVORITES:
            deviceState.device.setFavorite(false);
            runTask(new FavoriteDeviceTask(new FavoriteRemoveCallback(this), getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), deviceId, false));
            break;
        case ON_OFF_VALUE_ON:
        case ON_OFF_VALUE_OFF:
            // Clearing the preset first also stops polling unless keepStateOn is set.
            clearPresetState();
            runTask(DeviceActionTask.newPowerCommand(canChangeState, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), deviceId, option == MenuOption.ON_OFF_VALUE_ON));
            // Attributes change locally before any reply, so the updateOnOffState and
            // updateControls calls below draw the requested state at once.
            deviceState.attributes.put("ON", (option == MenuOption.ON_OFF_VALUE_ON) ? "true" : "false");
            deviceState.attributes.put("level", (option == MenuOption.ON_OFF_VALUE_ON) ? "100" : "0");
            deviceState.attributes.put("color", (option == MenuOption.ON_OFF_VALUE_ON) ? "#ffffff:100" : "#ffffff:0");
            updateOnOffState();
            updateControls();
            break;
        default:
            break;
        }
    }

    /**
     * A name that is blank after trimming only shows a toast and keeps the rename overlay open.
     * Otherwise the assign task starts without a callback, the untrimmed name is applied locally,
     * the saved menu returns and the overlay closes.
     */
    public void renameDevice() {
        String name = getHostCallbacks().getSubtitle();
        if (name.trim().length() == 0) {
            Toast.makeText(getHostCallbacks().getActivity(), R.string.name_cant_be_empty, Toast.LENGTH_SHORT).show();
        } else {
            runTask(new AssignDeviceTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), deviceId, name));
            deviceState.device.setDeviceName(name);
            getHostCallbacks().setMenuOptions(menuOptions);
            getHostCallbacks().setSubtitle(name);
            overlay.setVisibility(View.GONE);
            overlayMode = EditState.STATE_NORMAL;
            getHostCallbacks().hideKeyboard();
        }
    }

    /**
     * Leaves rename mode without saving.
     */
    private void resetOverlayState() {
        getHostCallbacks().setMenuOptions(menuOptions);
        overlay.setVisibility(View.GONE);
        overlayMode = EditState.STATE_NORMAL;
        getHostCallbacks().hideKeyboard();
    }

    /**
     * Holds EditState.STATE_NORMAL or EditState.STATE_RENAMING.
     */
    public int overlayMode = EditState.STATE_NORMAL;

    /**
     * Full reload of device, actions and presets; DeviceLoadCallback rebuilds the screen, or
     * clears the back stack on failure.
     */
    @Override
    public void refresh2() {
        progressView.setVisibility(View.VISIBLE);
        runTask(new LoadDeviceTask(new DeviceLoadCallback(this), getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), deviceId));
    }

    /**
     * Rebuilds the option set from permissions, available actions and attributes; it needs
     * deviceState loaded and getSession non-null.
     */
    public void buildMenu() {
        boolean canChangeValue = getSession().getAccessPolicy().hasActionPermissionOn(getHostCallbacks().getSession().getUserId(), ObjectType.DEVICE, com.cytavex.android.smarthome.data.entity.admin.ActionType.CHANGE_STATE, deviceState.device);
        boolean editable = getSession().getAccessPolicy().hasActionPermissionOn(getHostCallbacks().getSession().getUserId(), ObjectType.DEVICE, com.cytavex.android.smarthome.data.entity.admin.ActionType.EDIT, deviceState.device);

        boolean powerPresent = deviceState.device.getAvailableActions().contains(ActionType.ON) && deviceState.device.getAvailableActions().contains(ActionType.OFF);
        // Unlocked only when pin_status is exactly "ok"; a missing key counts as locked.
        boolean unlocked = deviceState.attributes.containsKey("pin_status") && deviceState.attributes.get("pin_status").equals("ok");
        boolean clearPin = deviceState.device.getAvailableActions().contains(ActionType.SET_PIN);
        // Example: a device offering only SET_PIN that is not an emitter gets no action entries.
        boolean actionsAvailable = Sets.intersection(CONTROL_ACTIONS, deviceState.device.getAvailableActions()).size() > 0 || deviceState.device.isEmmiter();
        boolean refresh = deviceState.device.getAvailableActions().contains(ActionType.REFRESH);

        // Order does not matter because the list becomes an EnumSet below.
        List<MenuOption> options = new LinkedList<MenuOption>();
        options.add(MenuOption.BTN_OPTIONS);

        options.add(MenuOption.OPTION_NOTIFICATION);
        if (!favoritesHidden) {
            options.add(
                deviceState.device.isFavorite() ? MenuOption.OPTION_FROM_FAVORITES : MenuOption.OPTION_TO_FAVORITES
            );
        }
        if (!notificationsHidden) {
            options.add(
                    DatabaseHolder.getInstance().getZoneRepository().isNotificationEnabled(deviceId)
                            ? MenuOption.OPTION_FROM_NOTIFICATION
                            : MenuOption.OPTION_TO_NOTIFICATION);
        }
        // The light organ entry needs an unlocked PIN, the SHOW_ORGAN flag and LIGHT_COLOR or
        // LEVEL.
        if (unlocked &&
                    this.showOrgan &&
                    (deviceState.device.getAvailableActions().contains(ActionType.LIGHT_COLOR) ||
                            deviceState.device.getAvailableActions().contains(ActionType.LEVEL))) {
            options.add(MenuOption.OPTION_LIGHT_ORGAN);
        }
        options.add(MenuOption.LEFT_BACK);
        if (editable) {
            options.add(MenuOption.OPTION_RENAME_DEVICE);
        }
        if (powerPresent && canChangeValue && unlocked) {
            options.add(MenuOption.BTN_ON_OFF);
        }
        // Clearing a PIN needs only change permission; updating it also needs an unlocked PIN.
        if (clearPin && canChangeValue) {
            options.add(MenuOption.OPTION_CLEAR_PIN);
            if (unlocked) {
                options.add(MenuOption.OPTION_UPDATE_PIN);
            }
        }
        if (actionsAvailable && canChangeValue && unlocked) {
            options.add(MenuOption.OPTION_ACTIONS);
            options.add(MenuOption.OPTION_DELIMETER_1);
            options.add(MenuOption.OPTION_NEW_ACTION);
        }

        // Refreshable devices the user may change get the refresh time text; the refresh button
        // also needs an unlocked PIN.
        if (refresh && canChangeValue) {
            options.add(MenuOption.TEXT_REFRESH_TIME);
            if (unlocked) {
                options.add(MenuOption.BTN_REFRESH);
            }
        }
        menuOptions = Sets.newEnumSet(options, MenuOption.class);
        getHostCallbacks().setMenuOptions(menuOptions);

        if (powerPresent && deviceState.attributes.containsKey("ON")) {
            getHostCallbacks().setLoading(deviceState.attributes.get("ON").equalsIgnoreCase("true"));
        }

        if (refresh) {
            updateLastUpdate();
        }
        getHostCallbacks().setSubtitle(deviceState.device.getDeviceName());
    }

    /**
     * lastUpdate holds epoch milliseconds as decimal text; a value that is not a number throws
     * NumberFormatException. Without the key the header is set to an empty string.
     */
    public final void updateLastUpdate() {
        String lastUpdate = "";
        if (deviceState.attributes.containsKey("lastUpdate")) {
            Date date = new Date(Long.parseLong(deviceState.attributes.get("lastUpdate"), 10));
            Date today = new Date();
            // Same calendar day in the default time zone shows only the time; any other day shows
            // the short date.
            if (date.getYear() != today.getYear() || date.getMonth() != today.getMonth() || date.getDate() != today.getDate()) {
                lastUpdate = DateTime.listShortDateFormat.format(date);
            } else {
                lastUpdate = DateTime.timeFormat.format(date);
            }
        }
        getHostCallbacks().setHeader(lastUpdate);
    }

    /**
     * Replaces the control panel with a new one for the current device and builds one view for
     * each channel.
     */
    public final void buildControls() {
        this.controlsHolder = new ControlPanel(this.canChangeState, controlsContainer,
                deviceState.device.getControls(),
                getHostCallbacks(), controlListener, this, this.deviceId, deviceState.device.getGraphInfo());
        ControlPanel panel = this.controlsHolder;
        // Old views are removed; with more than one channel the views go into a multi-channel
        // list, which then becomes the container.
        panel.container.removeAllViews();
        if (UIControlsMatcher.countChannels(panel.controls) > 1) {
            View multiView = LayoutInflater.from(panel.host.getActivity()).inflate(R.layout.control_multy, null);
            panel.container.addView(multiView);
            panel.container = (LinearLayout) multiView.findViewById(R.id.controls_list);
        }
        // only the first control of each channel gets a view
        Set<Object> channels = new HashSet<>();
        List<UIControl> channelControls = new LinkedList<>();
        for (UIControl control : panel.controls) {
            // Example: controls on channels 1, 1, 2 give two views, built from the first and third
            // control.
            if (!channels.contains(control.getChannel())) {
                channels.add(control.getChannel());
                channelControls.add(control);
            }
        }
        panel.views.clear();
        for (UIControl control : channelControls) {
            List<UIGraphInfo> graphInfo = panel.graphInfo;
            String controlDeviceId = panel.deviceId;
            boolean canChange = panel.canChangeState;
            Control controlView;
            switch (control.getType()) {
            case CYTAVEX_PLUG:
                controlView = new PlugControl2(controlDeviceId, canChange);
                break;
            case CYTAVEX_SIREN:
                controlView = new SirenControl(controlDeviceId, canChange);
                break;
            case CYTAVEX_DOOR_SENSOR:
                controlView = new DoorControl(controlDeviceId, canChange);
                break;
            case CYTAVEX_GAS:
                controlView = new GasControl(controlDeviceId, canChange);
                break;
            case CYTAVEX_PIR:
                controlView = new PirControl(controlDeviceId, canChange);
                break;
            case PLUG:
                controlView = new PlugControl(controlDeviceId, canChange);
                break;
            case COLOR_PICKER_WARM_COLD:
                // Both color pickers use ColorExControl when the controlEnabled setting is on; its
                // boolean is true only for the warm-cold picker.
                if (SettingsManager.getInstance().controlEnabled) {
                    controlView = new ColorExControl(controlDeviceId, canChange, true);
                    break;
                }
                controlView = new ColorWarmControl(controlDeviceId, canChange);
                break;
            case COLOR_PICKER:
                if (SettingsManager.getInstance().controlEnabled) {
                    controlView = new ColorExControl(controlDeviceId, canChange, false);
                    break;
                }
                controlView = new ColorControl(controlDeviceId, canChange);
                break;
            case BRIGHTNESS:
                controlView = new LevelControl(controlDeviceId, canChange);
                break;
            case SENSOR:
                controlView = new DetectionControl(controlDeviceId, canChange);
                break;
            case WEATHER:
                controlView = new WeatherControl(controlDeviceId, canChange, control, graphInfo);
                break;
            // Control types not listed get no view.
            default:
                controlView = null;
                break;
            }
            if (controlView != null) {
                // Each view is inflated into the container, attached with the shared listener and
                // kept in views for updateControls.
                controlView.inflate2(panel.container, panel.host.getActivity());
                controlView.attach(panel.fragment, panel.host, panel.listener);
                panel.views.add(controlView);
            }
        }
        // Any switchable control sets controlsEnabled false, which hides offOverlay now and in
        // later updateOnOffState calls.
        this.controlsEnabled = !this.controlsHolder.anySwitchable();
        if (!this.controlsEnabled) {
            offOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * The block shows unless pin_status is "ok", and while it shows the power and refresh buttons
     * are hidden; this method only hides them, and buildMenu adds them back.
     */
    public void updatePinVisibility() {
        boolean visible = !deviceState.attributes.containsKey("pin_status") ||
              !deviceState.attributes.get("pin_status").equals("ok");
        wrongPinBlock.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            getHostCallbacks().hideMenuOption(MenuOption.BTN_ON_OFF);
            getHostCallbacks().hideMenuOption(MenuOption.BTN_REFRESH);
        }
    }

    /**
     * Closes the presets overlay if shown, otherwise ends renaming, and returns true only when one
     * of them was closed.
     */
    @Override
    public final boolean keepOnConfigChange() {
        if (presetsOverlay.getVisibility() == View.VISIBLE) {
            presetsOverlay.setVisibility(View.GONE);
            return true;
        }
        if (overlayMode == EditState.STATE_RENAMING) {
            resetOverlayState();
            return true;
        }
        return false;
    }

    /**
     * Back handling: the same two steps as keepOnConfigChange, then in normal mode back goes to
     * the activity; false is returned only for an overlayMode outside these states.
     */
    @Override
    public final boolean isCancellable() {
        if (presetsOverlay.getVisibility() == View.VISIBLE) {
            presetsOverlay.setVisibility(View.GONE);
            return true;
        }
        if (overlayMode == EditState.STATE_RENAMING) {
            resetOverlayState();
            return true;
        }
        if (overlayMode == EditState.STATE_NORMAL) {
            getHostCallbacks().getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Errors are ignored, so super.onStop always runs, even before onCreateView has set
     * organOverlay.
     */
    @Override
    public final void onStop() {
        try {
            hideOrganOverlay();
        } catch (Exception e) { }
        super.onStop();
    }

    @Override
    public final Map<String, String> getParams() {
        // The light organ stops whenever the parameters are read.
        hideOrganOverlay();
        return super.getParams();
    }

    /**
     * The monitor is stopped and dropped, so the next OPTION_LIGHT_ORGAN starts a fresh one.
     */
    final void hideOrganOverlay() {
        organOverlay.setVisibility(View.GONE);
        if (organAnimator != null) {
            organAnimator.stopMonitoring();
            organAnimator = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stopping here pairs with startPolling in onResume, so no refresh runs while paused.
        stopPolling();
        getHostCallbacks().getActivity().unregisterReceiver(bleReceiver);
    }

    /**
     * shutdown ends the periodic schedule, and clearing the field lets startPolling tell that
     * polling is off.
     */
    final synchronized void stopPolling() {
        if (refreshExecutor != null) {
            refreshExecutor.shutdown();
        }
        refreshExecutor = null;
    }
}
