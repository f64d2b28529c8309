/*
 * Button listener that dismisses its dialog, turns on the default Bluetooth adapter and then runs
 * the given action. enable() only starts the switch, so the action may run before the adapter is
 * on.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;

public final class TurnOnBluetoothListener implements DialogInterface.OnClickListener {
    final Runnable action;

    public TurnOnBluetoothListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BluetoothAdapter.getDefaultAdapter().enable();
        action.run();
    }
}
