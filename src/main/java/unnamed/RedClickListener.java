/*
 * Opens ColorActionPage's numeric input dialog for the red seek bar when the red row is tapped, so
 * an exact value can be typed.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.cytavex.android.smarthome.R;

final class RedClickListener implements View.OnClickListener {
    final ColorActionPage owner;
    final Context context;

    RedClickListener(ColorActionPage owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        owner.showInputDialog(owner.redSeekBar, context, R.string.label_control_red);
    }
}
