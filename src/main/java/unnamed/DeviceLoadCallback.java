/*
 * Handles the device load started by refresh2. A usable state replaces deviceState and drives the
 * screen build: menu, power overlay, controls, PIN block, title count, polling and preset views. A
 * null state, missing attributes, an offline marker or a failure clears the host's back stack
 * instead.
 */
package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;

final class DeviceLoadCallback implements FutureCallback {
    final DeviceInfoFragment fragment;

    DeviceLoadCallback(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        DeviceState ds = (DeviceState)obj;
        if(ds != null &&
            ds.attributes != null &&
            !ds.attributes.containsKey("offline"))
        {
            // Order matters: buildControls must come before updateControls, and startPolling needs
            // the new state to see the active preset.
            fragment.deviceState = ds;
            fragment.buildMenu();
            fragment.updateOnOffState();
            fragment.buildControls();
            fragment.updateControls();
            fragment.updatePinVisibility();
            fragment.progressView.setVisibility(View.GONE);
            int i = fragment.deviceState.actions.size();
            int j;
            if(fragment.deviceState.linkedActions != null)
                j = fragment.deviceState.linkedActions.size();
            else
                j = 0;
            // The title count is actions plus linked actions, for example 3 + 2 gives 5; null
            // linked actions count as 0.
            fragment.getHostCallbacks().setTitle2(j + i);

            fragment.loaded = true;
            fragment.startPolling();
            fragment.showPresets();
            fragment.updatePresetViews();
            fragment.maybeShowPresetHelp();
            return;
        } else {
            fragment.progressView.setVisibility(View.GONE);
            fragment.getHostCallbacks().clearBackStack();
            return;
        }
    }

    @Override
    public final void onFailure(Throwable ex) {
        fragment.getHostCallbacks().clearBackStack();
    }
}
