/*
 * Opens ColorActionPage's numeric input dialog for the blue seek bar when the blue row is tapped,
 * so an exact value can be typed.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.cytavex.android.smarthome.R;

final class BlueClickListener implements View.OnClickListener {
    final ColorActionPage owner;
    final Context context;

    BlueClickListener(ColorActionPage owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        owner.showInputDialog(owner.blueSeekBar, context, R.string.label_control_blue);
    }
}
