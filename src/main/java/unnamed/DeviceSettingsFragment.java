/*
 * A device info screen in settings mode. It turns state changes off, reloads device state through
 * DeviceDetailsTask, builds the menu from the device's available actions and saves renames with
 * DeviceSettingSaveTask. refresh2 rebuilds the menu, the on/off state, the controls and the pin
 * block in that order, then starts polling and shows presets. A null result or a failure clears
 * the back stack.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.google.common.collect.Sets;
import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.ActionType;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DeviceSettingsFragment extends DeviceInfoFragment {
    @Override
    public final void onParamsReady(Map<String, String> params) {
        // Set before calling super, so the flag is already false while the parent handles the
        // params.
        canChangeState = false;
        super.onParamsReady(params);
    }

    @Override
    public final void renameDevice() {
        String name = getHostCallbacks().getSubtitle();
        // Trimming means a name made only of spaces is rejected with a toast, and nothing else
        // changes.
        if (name.trim().length() == 0) {
            Toast.makeText(getHostCallbacks().getActivity(), R.string.name_cant_be_empty, Toast.LENGTH_SHORT).show();
        } else {
            // The save task is started, and the local name, menu, subtitle and overlay are updated
            // right away. None of the following lines uses the task's result.
            runTask(new DeviceSettingSaveTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), deviceId, name));
            deviceState.device.setDeviceName(name);
            getHostCallbacks().setMenuOptions(menuOptions);
            getHostCallbacks().setSubtitle(name);
            overlay.setVisibility(View.GONE);
            // Closes the edit overlay and returns to the normal state, matching the hidden overlay
            // view.
            overlayMode = EditState.STATE_NORMAL;

            getHostCallbacks().hideKeyboard();
        }
    }

    @Override
    public final void refresh2() {
        // The spinner is hidden only on the success path; on failure the back stack is cleared
        // instead.
        progressView.setVisibility(View.VISIBLE);
        runTask(new DeviceDetailsTask(new FutureCallback() {
            @Override
            public void onSuccess(Object result) {
                DeviceState deviceState = (DeviceState) result;
                // A null state is handled like a failure.
                if (deviceState == null) {
                    getHostCallbacks().clearBackStack();
                } else {
                    // Stored before the build calls, because buildMenu and the others read the
                    // deviceState field.
                    DeviceSettingsFragment.this.deviceState = deviceState;

                    buildMenu();
                    updateOnOffState();
                    buildControls();
                    updateControls();

                    updatePinVisibility();

                    progressView.setVisibility(View.GONE);
                    // Title count = actions + linked actions, where a null linked list counts as
                    // 0. For example, 3 actions with null linked actions gives 3, and 3 with 2
                    // gives 5.
                    int count = 0;
                    count += DeviceSettingsFragment.this.deviceState.actions.size();
                    count += DeviceSettingsFragment.this.deviceState.linkedActions == null ? 0 : DeviceSettingsFragment.this.deviceState.linkedActions.size();
                    getHostCallbacks().setTitle2(count);

                    // loaded is set before polling starts.
                    loaded = true;
                    startPolling();

                    showPresets();
                    updatePresetViews();
                    maybeShowPresetHelp();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                getHostCallbacks().clearBackStack();
            }
        }, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), deviceId));
    }

    @Override
    public final void buildMenu() {
        // On/off needs both ON and OFF among the available actions; having only one of them is not
        // enough.
        final boolean hasOnOff = deviceState.device.getAvailableActions().contains(ActionType.ON) && deviceState.device.getAvailableActions().contains(ActionType.OFF);
        // Any overlap between CONTROL_ACTIONS and the device's actions adds the action menu
        // entries.
        boolean hasActions = Sets.intersection(CONTROL_ACTIONS, deviceState.device.getAvailableActions()).size() > 0;

        // Options, back and rename are added for every device; the rest depends on the available
        // actions.
        List<MenuOption> menuItems = new LinkedList<MenuOption>();
        menuItems.add(MenuOption.BTN_OPTIONS);
        menuItems.add(MenuOption.LEFT_BACK);
        menuItems.add(MenuOption.OPTION_RENAME_DEVICE);
        if (hasOnOff) {
            menuItems.add(MenuOption.BTN_ON_OFF);
        }
        if (hasActions) {
            menuItems.add(MenuOption.OPTION_ACTIONS);
            menuItems.add(MenuOption.OPTION_DELIMETER_1);
            menuItems.add(MenuOption.OPTION_NEW_ACTION);
        }
        // The light organ option appears when the device supports either a light color or a level.
        if (deviceState.device.getAvailableActions().contains(ActionType.LIGHT_COLOR) || deviceState.device.getAvailableActions().contains(ActionType.LEVEL)) {
            menuItems.add(MenuOption.OPTION_LIGHT_ORGAN);
        }
        // An EnumSet drops duplicates and iterates in enum declaration order, not in the order
        // items were added.
        menuOptions = Sets.newEnumSet(menuItems, MenuOption.class);
        getHostCallbacks().setMenuOptions(menuOptions);

        // Only when on/off is supported and an ON attribute exists. A value of "true" in any
        // letter case sets loading; an absent attribute leaves it unchanged.
        if (hasOnOff && deviceState.attributes.containsKey("ON")) {
            getHostCallbacks().setLoading(deviceState.attributes.get("ON").equalsIgnoreCase("true"));
        }
        getHostCallbacks().setSubtitle(deviceState.device.getDeviceName());
    }

    @Override
    public final void updatePinVisibility() {
        // In this screen the wrong-pin block is hidden whatever the device state.
        wrongPinBlock.setVisibility(View.GONE);
    }


}
