/*
 * Second step after a preset apply: PresetSaveClickListener loads preset state, and this callback
 * stores the returned active preset, redraws the preset bar, replaces deviceState with one holding
 * the loaded attributes and updates the controls. Failures are ignored.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

final class PresetSaveStateCallback implements FutureCallback { 
    final PresetSaveClickListener outer;

    PresetSaveStateCallback(PresetSaveClickListener outer) {
        super();
        this.outer = outer;
    }
    
    // Starts polling again while a preset is active.
    @Override
    public final void onSuccess(Object obj) {
        PresetState ps = (PresetState)obj;
        // Unlike DeviceStateCallback, this callback does not redraw the power overlay or call
        // setLoading.
        outer.fragment.deviceState.presets.active = ps.preset;
        outer.fragment.updatePresetViews();

        outer.fragment.deviceState =
            new DeviceState(
                outer.fragment.deviceState.device, ps.attributes,
                outer.fragment.deviceState.actions,
                outer.fragment.deviceState.presets,
                outer.fragment.deviceState.linkedActions);
        outer.fragment.updateControls();
        if (ps.preset != null) {
            outer.fragment.startPolling();
        }
    }

    @Override
    public final void onFailure(Throwable ex) { }
}
