/*
 * Opens a DurationPicker anchored on presetSwitcher that preselects the active preset's duration,
 * and sends the choice to PresetDurationCallback; activePopup holds the most recent picker.
 */
package unnamed;

import android.view.View;

// called when clicked to change the Preset duration
final class PresetDurationClickListener implements android.view.View.OnClickListener {
    final DeviceInfoFragment fragment;

    PresetDurationClickListener(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        // Uses the fragment's monitor, the same lock as the type picker and polling, so
        // activePopup is replaced one click at a time.
        synchronized(fragment) {
            // The previous picker gets cancelHide before it is replaced.
            if (fragment.activePopup != null) {
                fragment.activePopup.cancelHide();
            }

            // Initial value: duration_min "30" gives 30, and no active preset or no duration gives
            // -1; a value that is not a number throws NumberFormatException.
            fragment.activePopup = new DurationPicker(
            fragment.getHostCallbacks().getActivity(),
            fragment.presetSwitcher,
            ((fragment.deviceState.presets.active != null) && (fragment.deviceState.presets.active.getPresetParams().containsKey("duration_min")) ?
             Integer.parseInt((String)fragment.deviceState.presets.active.getPresetParams().get("duration_min"), 10) :
                    -1), new PresetDurationCallback(this));

            fragment.activePopup.show();
            return;
        }
    }
}
