/*
 * Receives the attribute map from the manual refresh task started by BTN_REFRESH. A non-empty map
 * becomes a new DeviceState, and the last-update header and controls are redrawn; the progress
 * view is hidden in every case.
 */
package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;

import java.util.Map;

final class ControlStateCallback implements FutureCallback {
    final DeviceInfoFragment fragment;

    ControlStateCallback(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        Map attr = (Map)result;
        // A null or empty map keeps the old attributes, so a refresh that returns nothing does not
        // blank the controls.
        if (attr != null && attr.size() > 0)
        {
            fragment.deviceState = new DeviceState(fragment.deviceState.device, attr,
                fragment.deviceState.actions,
                fragment.deviceState.presets,
                fragment.deviceState.linkedActions);
            fragment.updateLastUpdate();
            fragment.updateControls();
        }
        fragment.progressView.setVisibility(View.GONE);
    }

    @Override
    public final void onFailure(Throwable error) {
        fragment.progressView.setVisibility(View.GONE);
    }
}
