/*
 * Button listener that finishes the activity it was built with. The context must be an Activity,
 * or the cast throws ClassCastException on click.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class ExitAppDialogListener implements DialogInterface.OnClickListener {
    final Context context;

    public ExitAppDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((Activity) context).finish();
    }
}
