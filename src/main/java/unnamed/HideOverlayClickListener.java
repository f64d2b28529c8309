/*
 * Attached to the preset_close button; it sets presetsOverlay to GONE without touching presets or
 * polling, and the save item can open it again.
 */
package unnamed;

import android.view.View;

// Hides the presets overlay
final class HideOverlayClickListener implements android.view.View.OnClickListener {
    final DeviceInfoFragment fragment;

    HideOverlayClickListener(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.presetsOverlay.setVisibility(View.GONE);
    }
}
