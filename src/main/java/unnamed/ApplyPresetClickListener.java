/*
 * Click handler for the time-left view that sends the fragment's current preset to the device
 * again through an ApplyPresetTask; PresetSaveClickListener then reloads preset state and
 * attributes.
 */
package unnamed;

import android.view.View;

// Applies the active preset again
final class ApplyPresetClickListener implements android.view.View.OnClickListener {
    final DeviceInfoFragment fragment;

    ApplyPresetClickListener(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        // With no active preset the click does nothing.
        if (fragment.deviceState.presets.active != null) {
            // Polling stops unless keepStateOn is set; PresetSaveStateCallback restarts it once
            // the reloaded state shows a preset.
            if (fragment.keepStateOn == false) {
                fragment.stopPolling();
            }
            fragment.runTask(new ApplyPresetTask(
                new PresetSaveClickListener(fragment),
                fragment.getSession(), fragment.getHostCallbacks().getSession(),
                fragment.getHostCallbacks().getActivity(), fragment.deviceState.presets.active, fragment.deviceId));
        }
    }
}
