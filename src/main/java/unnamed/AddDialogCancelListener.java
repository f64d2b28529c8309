package unnamed;

import android.app.AlertDialog;
import android.view.View;

final class AddDialogCancelListener implements View.OnClickListener {
	final SceneTemplatesFragment fragment;

	AddDialogCancelListener(SceneTemplatesFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard forced open by NewTemplateClickListener, then closes the dialog;
		// exceptions are ignored.
		try {
			fragment.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			dialog.dismiss();
		} catch (Exception e) {
		}
	}

	AlertDialog dialog;
}
