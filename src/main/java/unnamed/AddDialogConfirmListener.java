/*
 * Handles the confirm button of the new-template dialog. A blank name, or one already in the
 * fragment's loaded sceneNames, is rejected with a toast and the dialog stays open. Otherwise the
 * listener shows progress, starts CreateSceneTemplateTask with the trimmed name, and closes the
 * keyboard and the dialog. CreateTemplateCallback reaches the fragment back through this
 * listener's fragment field.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.localserver.util.ColoredEditText;

final class AddDialogConfirmListener implements View.OnClickListener {
	final SceneTemplatesFragment fragment;

	AddDialogConfirmListener(SceneTemplatesFragment fragment, ColoredEditText text, AlertDialog dialog) {
		this.fragment = fragment;
		this.nameInput = text;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
        String sceneName = nameInput.getText().toString();
		// Blank means empty after trimming, so a name of only spaces is rejected.
		if (sceneName.trim().length() == 0) {
            Toast.makeText(fragment.getHostCallbacks().getActivity(), R.string.name_cant_be_empty, Toast.LENGTH_SHORT).show();
		} else if (fragment.sceneNames != null && fragment.sceneNames.contains(sceneName.trim())) {
            // sceneNames stays null until LoadTemplatesCallback fills it, and any name passes
            // while it is null; the match is exact on the trimmed name, so "Night" and "night" are
            // both allowed.
            Toast.makeText(fragment.getHostCallbacks().getActivity(), fragment.getString(R.string.local_server_scene_template_such_name), Toast.LENGTH_SHORT).show();
        } else {
			fragment.showProgress();
			fragment.runTask(new CreateSceneTemplateTask(new CreateTemplateCallback(this), fragment.getSession(), fragment.getHostCallbacks().getSession(), fragment.getHostCallbacks().getActivity(), sceneName.trim()));
			// The dialog closes as soon as the task starts, not when it finishes; exceptions while
			// closing are ignored.
			try {
				fragment.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	ColoredEditText nameInput;
	AlertDialog dialog;

}
