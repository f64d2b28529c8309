/*
 * Holds a rule section's two toggles and the holders of its rows for the owning RuleTableBuilder;
 * the row list starts empty.
 */
package unnamed;

import android.widget.ToggleButton;

import java.util.LinkedList;
import java.util.List;

final class RuleSectionHolder {

    final RuleTableBuilder owner;
    ToggleButton secondaryToggle;
    ToggleButton primaryToggle;
    List<RuleRowHolder> rows;

    RuleSectionHolder(RuleTableBuilder owner) {
        this.owner = owner;
        rows = new LinkedList<>();
    }
}
