package unnamed;

import android.view.View;

/**
 * Holds the ids of the row it was bound to. deviceId is null for own actions.
 */
final class ItemClickListener implements View.OnClickListener {
    final ActionsAdapter adapter;
    final String actionId;
    final boolean linked;
    final String deviceId;

    ItemClickListener(ActionsAdapter adapter, String actionId, boolean linked, String deviceId) {
        this.adapter = adapter;
        this.actionId = actionId;
        this.linked = linked;
        this.deviceId = deviceId;
    }

    @Override
    public final void onClick(final View v) {
        adapter.actionListener.onItemClick(actionId, linked, deviceId);
    }
}
