/*
 * Runs the same cancel action as the cancel button when the shared-device warning dialog is
 * cancelled without a button, such as with the back key.
 */
package unnamed;

import android.content.DialogInterface;

final class IntersectDismissListener implements DialogInterface.OnCancelListener {
    final SceneListAdapter adapter;
    final Runnable onCancelRun;

    IntersectDismissListener(SceneListAdapter sceneListAdapter, Runnable runnable) {
        this.adapter = sceneListAdapter;
        this.onCancelRun = runnable;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.onCancelRun.run();
    }
}
