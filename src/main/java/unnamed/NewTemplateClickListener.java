/*
 * Opens the dialog for naming a new scene template, reusing the add-zone layout with a template
 * header. The confirm button gets AddDialogConfirmListener and cancel gets
 * AddDialogCancelListener; both share this dialog and the fragment's inputMethodManager. That
 * manager is set only in refresh2, so refresh2 must have run before the click.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.localserver.util.ColoredEditText;

final class NewTemplateClickListener implements View.OnClickListener {
	final SceneTemplatesFragment fragment;

	NewTemplateClickListener(SceneTemplatesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getHostCallbacks().getActivity());
		LayoutInflater inflater = LayoutInflater.from(fragment.getHostCallbacks().getActivity());
		View dialogView = inflater.inflate(R.layout.local_dialog_add_zone, null);
		builder.setView(dialogView);
		ColoredEditText nameInput = (ColoredEditText) dialogView.findViewById(R.id.zone_name);
		TextView header = (TextView) dialogView.findViewById(R.id.dlg_title);
		header.setText(R.string.local_server_devices_fragment_add_scenetemplate_dialog_scenetemplate_name);
		AlertDialog dialog = builder.create();
		// These buttons belong to the custom view, not to the AlertDialog, so each listener has to
		// dismiss the dialog itself.
		View confirmButton = dialogView.findViewById(R.id.dlg_ok);
		confirmButton.setOnClickListener(new AddDialogConfirmListener(fragment, nameInput, dialog));
		View cancelButton = dialogView.findViewById(R.id.dlg_cancel);
		cancelButton.setOnClickListener(new AddDialogCancelListener(fragment, dialog));
		// Forced open before showing so the name can be typed at once; both button listeners hide
		// it again.
		fragment.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		dialog.show();
	}

}
