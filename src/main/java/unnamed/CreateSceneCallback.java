/*
 * Receives the result of CreateSceneTask2 for SelectSceneTemplateFragment, which is either a new
 * scene id or the marker "no_edit_for_new_scene". The marker shows a toast and clears the back
 * stack. Any other result passes SceneFragmentFilter to showFragment, then opens SceneEditFragment
 * as an overlay with scene_id set to that id. A failure hides progress and clears the back stack.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;

import java.util.HashMap;
import java.util.Map;

final class CreateSceneCallback implements FutureCallback<String> {
	final SelectSceneTemplateFragment fragment;

    CreateSceneCallback(SelectSceneTemplateFragment parent) {
		this.fragment = parent;
	}

	@Override
	public void onSuccess(String result) {
		if ("no_edit_for_new_scene".equals(result)) {
            Toast.makeText(fragment.getHostCallbacks().getActivity(), R.string.no_access_to_edit, Toast.LENGTH_SHORT).show();
            fragment.getHostCallbacks().clearBackStack();
        } else {
            fragment.getHostCallbacks().showFragment(new SceneFragmentFilter(this));
            HostCallbacks navController = fragment.getHostCallbacks();
            final Map<String, String> params = new HashMap<>();
			params.put("scene_id", result);
			navController.showOverlay(new FragmentRequest(SceneEditFragment.class, params), false);
		}

	}

	@Override
	public void onFailure(Throwable t) {
		fragment.progressView.setVisibility(View.GONE);
		fragment.getHostCallbacks().clearBackStack();
	}

}
