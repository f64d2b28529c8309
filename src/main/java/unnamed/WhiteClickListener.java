/*
 * Opens ColorActionPage's numeric input dialog for the white seek bar when the white row is
 * tapped, so an exact value can be typed.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.cytavex.android.smarthome.R;

final class WhiteClickListener implements View.OnClickListener {
    final ColorActionPage owner;
    final Context context;

    WhiteClickListener(ColorActionPage owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        owner.showInputDialog(owner.whiteSeekBar, context, R.string.label_control_white);
    }
}
