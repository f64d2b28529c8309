/*
 * Attached to the save item below the main preset list; it shows the presets overlay, where
 * picking a preset overwrites it and the new item creates one.
 */
package unnamed;

import android.view.View;

// presetSaveClick implementation
final class ShowPresetsOverlayClickListener implements android.view.View.OnClickListener {
    final DeviceInfoFragment fragment;

    ShowPresetsOverlayClickListener(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.presetsOverlay.setVisibility(View.VISIBLE);
    }
}
