/*
 * Remove-button handler bound to one row's action id, which it forwards to the adapter listener's
 * onRemoveClick.
 */
package unnamed;

import android.view.View;

final class RemoveClickListener implements View.OnClickListener {
    final ActionsAdapter adapter;
    final String actionId;
    final boolean linked;

    RemoveClickListener(ActionsAdapter adapter, String actionId, boolean linked) {
        this.adapter = adapter;
        this.actionId = actionId;
        this.linked = linked;
    }

    @Override
    public final void onClick(final View v) {
        adapter.actionListener.onRemoveClick(actionId);
    }
}
