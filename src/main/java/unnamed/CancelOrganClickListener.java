/*
 * Cancel button of the light organ overlay; it hides the overlay and stops and drops the
 * fragment's VolumeMonitor.
 */
package unnamed;

import android.view.View;

final class CancelOrganClickListener implements View.OnClickListener {
    final DeviceInfoFragment fragment;

    CancelOrganClickListener(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        this.fragment.hideOrganOverlay();
    }
}
