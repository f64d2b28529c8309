/*
 * Fills SelectSceneTemplateFragment's list from LoadTemplatesTask. It hides progress, gives the
 * adapter a copy of the result and redraws. When no templates exist there is nothing to choose, so
 * it creates a scene with no template straight away, the same call Skip makes. A failure clears
 * the back stack.
 */
package unnamed;

import android.view.View;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.util.LinkedList;
import java.util.List;

/**
 * Callback for loading the scene templates to choose from.
 */
final class LoadSelectableTemplatesCallback implements FutureCallback<List<SceneTemplate>> {
	final SelectSceneTemplateFragment fragment;

	LoadSelectableTemplatesCallback(SelectSceneTemplateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(List<SceneTemplate> result) {
		SelectSceneTemplateFragment frag = fragment;
		frag.progressView.setVisibility(View.GONE);
        SelectTemplateAdapter adapter = frag.adapter;
		adapter.templates = new LinkedList<>(result);
		adapter.notifyDataSetChanged();
		if (result.size() == 0) {
            fragment.createSceneFromTemplate((SceneTemplate)null);
        }
        // Set even in the empty case, after scene creation has already started.
        fragment.loaded = true;
	}

	@Override
	public void onFailure(Throwable thrown) {
		fragment.progressView.setVisibility(View.GONE);
		fragment.getHostCallbacks().clearBackStack();
	}

}
