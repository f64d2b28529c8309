package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.cytavex.android.smarthome.R;

/**
 * Shows the "clear PIN failed" toast on the main thread for ResetPinTask, which runs in the
 * background.
 */
final class ClearPinFailedToast implements Runnable {
    final Context context;

    ClearPinFailedToast(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Toast.makeText(context, context.getString(R.string.ble_cleer_pin_fail), Toast.LENGTH_SHORT).show();
    }
}
