/*
 * Button listener that dismisses its dialog, broadcasts a request to stop BLE scanning when no
 * widgets are stored, and then finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    final Activity activity;

    public ExitDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // No widgets left to update: BLE scanning can stop
        if (WidgetHelper.getAllWidgetIds().length==0){
            Intent intent = new Intent("action_ble_need_stop_scan");
            activity.sendBroadcast(intent);
        }

        activity.finish();
    }
}
