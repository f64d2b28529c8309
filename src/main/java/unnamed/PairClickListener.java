/*
 * Click handler that opens the pairing dialog, the same one that the OPTION_PAIR menu entry shows.
 */
package unnamed;

import android.view.View;

final class PairClickListener implements View.OnClickListener {
    final ZoneDevicesFragment outerFragment;

    PairClickListener(ZoneDevicesFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public final void onClick(View v) {
        outerFragment.showDialog(ActionKind.PAIR);
    }
}
