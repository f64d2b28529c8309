/*
 * Closes the new-scene name dialog from its cancel view, hiding the soft keyboard first; any
 * exception from either step, for example when imm is unset, is swallowed.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

final class SceneDialogCancelListener implements View.OnClickListener {
    final SceneListFragment fragment;
    final AlertDialog dialog;

    SceneDialogCancelListener(SceneListFragment sceneListFragment, AlertDialog alertDialog) {
        this.fragment = sceneListFragment;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        try {
            this.fragment.imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            this.dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
