/*
 * Turns row clicks from the actions list into work for the host fragment. A removal runs as a
 * background server task, and its callback reloads the list whether it succeeds or fails. An item
 * click opens the action view as an overlay, with the ids that view needs.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

final class ActionListenerImpl implements ActionListener {
    final LocalActionsFragment fragment;

    ActionListenerImpl(final LocalActionsFragment hostFragment) {
        this.fragment = hostFragment;
    }

    @Override
    public final void onRemoveClick(final String actionId) {
        // The spinner is shown before the task starts; it is hidden again when the reload
        // triggered by SubmitCallback finishes.
        fragment.showProgress();
        fragment.runTask(
                new ActionSubmitter(new SubmitCallback(this),
                        fragment.getSession(),
                        fragment.getHostCallbacks().getSession(),
                        fragment.getHostCallbacks().getActivity(),
                        fragment.deviceId,
                        actionId, ActionSource.DEVICE
                )
        );
    }

    @Override
    public final void onItemClick(final String actionId, final boolean linked, final String deviceId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action_id", actionId);
        // For a linked row, the passed id is that row's main device id, and it is sent as both
        // device_id and linkedId; own rows use the fragment's device id instead.
        if(linked){
            paramsMap.put("device_id", deviceId);  // Main
            paramsMap.put("linkedId", deviceId);
        } else
            paramsMap.put("device_id", fragment.deviceId);

        FragmentRequest fragmentRequest = new FragmentRequest(ActionViewFragment.class, paramsMap);

        fragment.getHostCallbacks().showOverlay(fragmentRequest, false);
    }
}
