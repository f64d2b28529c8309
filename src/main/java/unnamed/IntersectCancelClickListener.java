/*
 * Runs the given runnable when the cancel button of the shared-device warning dialog is pressed;
 * SceneCheckedChangeListener passes an UncheckRunnable so the toggle goes back to off.
 */
package unnamed;

import android.content.DialogInterface;

final class IntersectCancelClickListener implements DialogInterface.OnClickListener {
    final SceneListAdapter adapter;
    final Runnable onCancelRun;

    IntersectCancelClickListener(SceneListAdapter sceneListAdapter, Runnable runnable) {
        this.adapter = sceneListAdapter;
        this.onCancelRun = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.onCancelRun.run();
    }
}
