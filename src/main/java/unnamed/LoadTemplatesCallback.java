/*
 * Applies a LoadTemplatesTask result to SceneTemplatesFragment. It hides progress, gives the
 * adapter a copy of the result, toggles the empty view and rebuilds sceneNames, the list
 * AddDialogConfirmListener checks for duplicate names. A failure leaves the screen by clearing the
 * back stack.
 */
package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Callback for loading the list of scene templates.
 */
final class LoadTemplatesCallback implements FutureCallback<List<SceneTemplate>> {
	final SceneTemplatesFragment fragment;

	LoadTemplatesCallback(SceneTemplatesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(List<SceneTemplate> result) {
        SceneTemplatesFragment frag = fragment;
		frag.progressView.setVisibility(View.GONE);
        SceneTemplateAdapter adapter = frag.adapter;
		adapter.templates = new LinkedList<>(result);
		adapter.notifyDataSetChanged();

		// A fresh list on each load, so names of deleted templates no longer block reuse; after an
		// empty load it is empty rather than null, so the duplicate check then runs.
		fragment.sceneNames = new ArrayList<>();
		if (result.isEmpty()) {
			fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
			fragment.emptyView.setVisibility(View.GONE);
			for (SceneTemplate l : result) fragment.sceneNames.add(l.getName());
		}
		fragment.loaded = true;
	}

	@Override
	public void onFailure(Throwable thrown) {
		fragment.progressView.setVisibility(View.GONE);
		fragment.getHostCallbacks().clearBackStack();
	}

}
