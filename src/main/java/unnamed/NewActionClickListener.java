/*
 * Opens the action edit screen as an overlay for the fragment's device, passing its id under
 * idDevice, the same key LocalActionsFragment reads. The id is read at click time, not when the
 * listener is built.
 */
package unnamed;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

final class NewActionClickListener implements View.OnClickListener {
    final LocalActionsFragment fragment;

    NewActionClickListener(final LocalActionsFragment hostFragment) {
        this.fragment = hostFragment;
    }

    @Override
    public final void onClick(final View v) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("idDevice", fragment.deviceId);
        FragmentRequest fragmentRequest = new FragmentRequest(ActionEditFragment.class, paramsMap);

        fragment.getHostCallbacks().showOverlay(fragmentRequest, false);
    }
}
