/*
 * Click handler that opens the device scan dialog, the same one that the OPTION_SCAN menu entry
 * shows.
 */
package unnamed;

import android.view.View;

final class ScanClickListener implements View.OnClickListener {
    final ZoneDevicesFragment outerFragment;

    ScanClickListener(ZoneDevicesFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public final void onClick(View v) {
        outerFragment.showDialog(ActionKind.SCAN);
    }
}
