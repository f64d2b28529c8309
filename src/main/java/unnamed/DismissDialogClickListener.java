/*
 * Cancel button of the preset name dialogs; it only dismisses the dialog, swallowing any exception
 * from dismiss, and leaves the fragment unchanged.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

final class DismissDialogClickListener implements android.view.View.OnClickListener {
    final AlertDialog dialog;
    final DeviceInfoFragment fragment;

    DismissDialogClickListener(DeviceInfoFragment fragment, AlertDialog dialog) {
        super();
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }
}
