/*
 * Handles the result of refreshDeviceState, which onResume, the BLE receiver and the polling
 * runnable start. After the swap it redraws controls and the power state, and stops polling when
 * no preset is active unless keepStateOn is set; a failure clears the preset locally.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

// Applies a freshly loaded preset state and attributes to the device state.
final class DeviceStateCallback implements FutureCallback {
    final DeviceInfoFragment fragment;

    DeviceStateCallback(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object obj)
    {
        PresetState ps = (PresetState)obj;
        // Results that arrive before the first device load are dropped.
        if (fragment.deviceState != null) {
            // presets is shared by the old and new DeviceState, so the active preset set here
            // carries over into the replacement.
            fragment.deviceState.presets.active = ps.preset;
            fragment.updatePresetViews();
            fragment.deviceState = new DeviceState(
                fragment.deviceState.device, ps.attributes,
                fragment.deviceState.actions,
                fragment.deviceState.presets,
                fragment.deviceState.linkedActions);
            fragment.updateControls();
            fragment.updateOnOffState();
            if((fragment.deviceState.attributes != null) && 
                (fragment.deviceState.attributes.containsKey("ON")))
            {
                fragment.getHostCallbacks().setLoading(
                fragment.deviceState.attributes.get("ON").equalsIgnoreCase("true"));
            }
            if((fragment.deviceState.presets.active == null) && 
                (fragment.keepStateOn == false))
            {
                fragment.stopPolling();
            }
        }
    }

    @Override
    public final void onFailure(Throwable ex) {
        fragment.clearPresetState();
    }
}
