/*
 * Opens the dialog that asks for a new scene's name, reusing the add-zone layout with its title
 * text swapped. The layout's own OK and cancel views get SceneNameConfirmListener and
 * SceneDialogCancelListener, and both hold the created dialog so they can dismiss it.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

final class NewSceneClickListener implements View.OnClickListener {
    final SceneListFragment fragment;

    NewSceneClickListener(SceneListFragment sceneListFragment) {
        this.fragment = sceneListFragment;
    }

    @Override
    public final void onClick(View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getHostCallbacks().getActivity());
        View dialogView = LayoutInflater.from(this.fragment.getHostCallbacks().getActivity()).inflate(R.layout.local_dialog_add_zone, null);
        builder.setView(dialogView);
        final EditText nameField = (EditText) dialogView.findViewById(R.id.zone_name);
        ((TextView) dialogView.findViewById(R.id.dlg_title)).setText(R.string.local_server_devices_fragment_add_scene_dialog_scene_name);
        final AlertDialog dialog = builder.create();
        dialogView.findViewById(R.id.dlg_ok).setOnClickListener(new SceneNameConfirmListener(this.fragment, nameField, dialog));
        dialogView.findViewById(R.id.dlg_cancel).setOnClickListener(new SceneDialogCancelListener(this.fragment, dialog));
        // Uses the fragment's imm, which is set only in SceneListFragment.refresh2, so refresh2
        // must have run before this click.
        this.fragment.imm.toggleSoftInput(2, 0);
        dialog.show();
    }
}
