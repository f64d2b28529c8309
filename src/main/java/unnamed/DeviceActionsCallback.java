/*
 * Receives the loader's result and pushes it into the fragment's adapter; on failure it hides the
 * spinner and clears the host back stack. It writes the fragment's fields directly, so it relies
 * on onCreateView having created the adapter and the views.
 */
package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.LinkedActionWithParams;

import java.util.Collections;
import java.util.List;

final class DeviceActionsCallback implements FutureCallback<ActionsData> {
    final LocalActionsFragment fragment;

    DeviceActionsCallback(LocalActionsFragment hostFragment){
        this.fragment = hostFragment;
    }

    @Override
    public final void onSuccess(final ActionsData result) {
        fragment.progressView.setVisibility(View.GONE);
        // Emptiness is judged on own actions only, so the placeholder shows even when linked
        // actions exist.
        if(result.actions.isEmpty())
            fragment.noActionsView.setVisibility(View.VISIBLE);
        else
            fragment.noActionsView.setVisibility(View.GONE);

        ActionsAdapter adapter = fragment.adapter;
        List<ActionWithParams> actions = result.actions;
        List<LinkedActionWithParams> linked = result.linkedActions;
        // Sorts the loader's list in place by the natural order of ActionWithParams before copying
        // it into the adapter.
        Collections.sort(actions);
        adapter.actions.clear();
        adapter.actions.addAll(actions);

        adapter.linkedActions.clear();
        adapter.linkedActions.addAll(linked);

        adapter.notifyDataSetChanged();
        // The device set is assigned after the notify call; rows bound from then on read the new
        // set.
        fragment.adapter.devices = result.devices;

        fragment.loaded = true;
    }

    @Override
    public final void onFailure(final Throwable t) {
        fragment.progressView.setVisibility(View.GONE);
        fragment.getHostCallbacks().clearBackStack();
    }
}
