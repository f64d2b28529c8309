/*
 * Handles the result of CreateSceneTemplateTask. The marker string shows a toast and reloads the
 * list; any other result is a new template id and is opened in the editor. A failure only hides
 * the progress view and leaves the list as it was.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;

final class CreateTemplateCallback implements FutureCallback<String> {
	final AddDialogConfirmListener parent;

	CreateTemplateCallback(AddDialogConfirmListener parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess(String result) {
		if ("no_edit_for_new_scene".equals(result)) {
            Toast.makeText(parent.fragment.getHostCallbacks().getActivity(), R.string.no_access_to_edit, Toast.LENGTH_SHORT).show();
			parent.fragment.reloadTemplates();
        } else parent.fragment.openSceneEditor(result);

	}

	@Override
	public void onFailure(Throwable t) {
		parent.fragment.progressView.setVisibility(View.GONE);
	}

}
