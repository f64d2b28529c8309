/*
 * Holds one rule row's view, its two toggles and a change listener, together with the
 * RuleTableBuilder that owns them.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

final class RuleRowHolder {

    final RuleTableBuilder owner;
    ToggleButton secondaryToggle;
    ToggleButton primaryToggle;
    CompoundButton.OnCheckedChangeListener checkedListener;
    View rowView;

    RuleRowHolder(RuleTableBuilder owner) {
        this.owner = owner;
    }
}
