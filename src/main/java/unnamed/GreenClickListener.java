/*
 * Opens ColorActionPage's numeric input dialog for the green seek bar when the green row is
 * tapped, so an exact value can be typed.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.cytavex.android.smarthome.R;

final class GreenClickListener implements View.OnClickListener {
    final ColorActionPage owner;
    final Context context;

    GreenClickListener(ColorActionPage owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        owner.showInputDialog(owner.greenSeekBar, context, R.string.label_control_green);
    }
}
