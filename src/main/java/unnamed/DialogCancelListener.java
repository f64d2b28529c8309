/*
 * Closes the add or rename zone dialog without passing any name on. An exception thrown while
 * dismissing is caught and dropped.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    final ZoneDevicesFragment outerFragment;
    final AlertDialog dialog;

    DialogCancelListener(ZoneDevicesFragment outerFragment, AlertDialog dialog) {
        this.outerFragment = outerFragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }
}
