/*
 * Opens ColorActionPage's numeric input dialog for the warmth seek bar when the warmth row is
 * tapped, so an exact value can be typed.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.cytavex.android.smarthome.R;

final class WarmthClickListener implements View.OnClickListener {
    final ColorActionPage owner;
    final Context context;

    WarmthClickListener(ColorActionPage owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        owner.showInputDialog(owner.warmthSeekBar, context, R.string.label_control_warmth);
    }
}
