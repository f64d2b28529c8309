/*
 * Caches the views of one scene list row so that SceneListAdapter looks them up only once per
 * inflated row. The remove view is hidden and its container is squeezed to one pixel wide, so this
 * list shows no removal control. getView shows or hides the edit container, run button and on/off
 * toggle for each scene.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cytavex.android.smarthome.R;

final class SceneViewHolder {
    View editButton;
    final View editContainer;
    View iconView;
    ToggleButton onOffToggle;
    View removeView;
    private final View removeContainer;
    View runButton;
    TextView titleView;

    public SceneViewHolder(View v) {
        this.titleView = (TextView) v.findViewById(R.id.title);
        this.iconView = v.findViewById(R.id.icon);
        this.removeView = v.findViewById(R.id.remove);
        this.removeContainer = v.findViewById(R.id.lyt_remove);
        this.removeView.setVisibility(View.GONE);
        this.removeContainer.getLayoutParams().width = 1;
        this.editContainer = v.findViewById(R.id.lyt_edit);
        this.editButton = v.findViewById(R.id.edit);
        this.runButton = v.findViewById(R.id.run);
        this.onOffToggle = (ToggleButton) v.findViewById(R.id.btn_on_off);
    }
}
