/*
 * Runs the confirm action for the continue button of the shared-device warning dialog, then
 * dismisses the dialog; SceneCheckedChangeListener supplies the action as a
 * ToggleOnConfirmRunnable.
 */
package unnamed;

import android.content.DialogInterface;

final class IntersectContinueClickListener implements DialogInterface.OnClickListener {
    final SceneListAdapter adapter;
    final Runnable onConfirmed;

    IntersectContinueClickListener(SceneListAdapter sceneListAdapter, Runnable runnable) {
        this.adapter = sceneListAdapter;
        this.onConfirmed = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.onConfirmed.run();
        dialog.dismiss();
    }
}
