/*
 * Links the control panel and PIN dialogs back to the fragment. It merges attribute changes into
 * the shared DeviceState and redraws the power overlay, PIN block and menu; on refresh it also
 * reloads preset state and restarts polling.
 */
package unnamed;

import java.util.Map;

final class DeviceControlListener implements ControlListener {

    final DeviceInfoFragment fragment;

    DeviceControlListener(DeviceInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChanged(String key, String value) {
        // The map is changed in place, so the next updateControls passes the new value without a
        // reload.
        fragment.deviceState.attributes.put(key, value);
        fragment.updateOnOffState();

        fragment.updatePinVisibility();
        fragment.buildMenu();
    }

    @Override
    public final void onStatesLoaded(Map<String, String> states) {
        fragment.deviceState.attributes.putAll(states);
        fragment.updateOnOffState();

        fragment.updatePinVisibility();
        // Unlike onValueChanged, a bulk load also pushes the attributes into every control view.
        fragment.updateControls();
        fragment.buildMenu();
    }

    @Override
    public final void onRefresh() {
        fragment.clearPresetState();
        // PresetStateCallback keeps the attributes and only sets the active preset. startPolling
        // runs at once and sees the preset as cleared, so it starts only when keepStateOn is set.
        fragment.runTask(new LoadPresetStateTask(new PresetStateCallback(fragment),
                fragment.getSession(), fragment.getHostCallbacks().getSession(),
                fragment.getHostCallbacks().getActivity(), fragment.deviceId, fragment.canChangeState));
        fragment.startPolling();
    }

    @Override
    public final boolean isLocalMode() {
        // simpleGraph is set by the SIMPLE_GRAPH argument.
        return fragment.simpleGraph;
    }
}
