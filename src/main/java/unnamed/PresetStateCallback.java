/*
 * Handles the preset state load started by DeviceControlListener.onRefresh. It sets only the
 * active preset and keeps the existing attributes, then redraws the preset bar, controls and power
 * state; polling stops when no preset is active and keepStateOn is off. A failure clears the
 * preset locally.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

final class PresetStateCallback implements FutureCallback {
    final DeviceInfoFragment fragment;

    PresetStateCallback(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object obj)
    {
        PresetState ps = (PresetState)obj;
        // ps.attributes is not used here, while DeviceStateCallback swaps the loaded attributes
        // in.
        fragment.deviceState.presets.active = ps.preset;
        fragment.updatePresetViews();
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

    @Override
    public final void onFailure(Throwable ex) {
        fragment.clearPresetState();
    }
}
