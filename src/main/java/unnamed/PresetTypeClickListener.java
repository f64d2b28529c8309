/*
 * Opens a PresetTypePicker on presetSwitcher that preselects the fragment's presetType and sends
 * the choice to PresetTypeCallback. It holds the fragment's monitor like the duration picker,
 * cancels the previous popup's hide and replaces activePopup.
 */
package unnamed;

import android.view.View;

// called when clicked to change the type of Preset
final class PresetTypeClickListener implements android.view.View.OnClickListener {
    final DeviceInfoFragment fragment;

    PresetTypeClickListener(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        synchronized(fragment) {
            if (fragment.activePopup != null) {
                fragment.activePopup.cancelHide();
            }

            fragment.activePopup = new PresetTypePicker(fragment.getHostCallbacks().getActivity(), fragment.presetSwitcher,
                fragment.presetType, new PresetTypeCallback(this));

            fragment.activePopup.show();
            return;
        }
    }
}
