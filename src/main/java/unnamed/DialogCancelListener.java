package unnamed;

import android.app.AlertDialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    final LocalDevicesFragment3 outerFragment;
    final AlertDialog dialog;

    DialogCancelListener(LocalDevicesFragment3 outerFragment, AlertDialog dialog) {
        this.outerFragment = outerFragment;
        this.dialog = dialog;
    }

    /**
     * Any exception from dismiss is ignored.
     */
    @Override
    public final void onClick(View v) {
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }
}
