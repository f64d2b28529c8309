/*
 * Delete button of the edit-preset dialog built by PresetActionListener. It closes that dialog,
 * shows the progress view and starts a DeletePresetTask for its preset, with DeletePresetCallback
 * handling the result.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.cytavex.android.smarthome.data.entity.Preset;

final class DeletePresetClickListener implements android.view.View.OnClickListener {
    final AlertDialog dialog;
    final Preset preset;
    final DeviceInfoFragment fragment;

    DeletePresetClickListener(DeviceInfoFragment host, AlertDialog _dialog, Preset _preset) {
        this.fragment = host;
        this.dialog = _dialog;
        this.preset = _preset;
    }

    @Override
    public final void onClick(View view) {
        // Any exception from dismiss is swallowed, so the delete is still started.
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
        fragment.progressView.setVisibility(View.VISIBLE);
        fragment.runTask(new DeletePresetTask(new DeletePresetCallback(this), fragment.getSession(),
              fragment.getHostCallbacks().getSession(), fragment.getHostCallbacks().getActivity(), preset));
    }
}
