package unnamed;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.cytavex.android.smarthome.data.entity.admin.Action;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;
import com.cytavex.android.smarthome.data.entity.admin.RuleType;

/**
 * Reports a flip of the allow or deny toggle of one rules table line. Switching one on sets that
 * rule and clears the other toggle without a report, since the new rule replaces the old one;
 * switching it off removes the rule. The object uid "--ALL--" stands for every object.
 */
final class RuleToggleListener implements CompoundButton.OnCheckedChangeListener {

    final RuleChangeListener listener;
    final ObjectType objectType;
    final ActionType actionType;
    final String objectUid;
    final ToggleButton grantToggle;
    final ToggleButton denyToggle;

    RuleToggleListener(RuleChangeListener listener, ObjectType objectType, ActionType actionType, String objectUid,
                       ToggleButton grantToggle, ToggleButton denyToggle) {
        this.listener = listener;
        this.objectType = objectType;
        this.actionType = actionType;
        this.objectUid = objectUid;
        this.grantToggle = grantToggle;
        this.denyToggle = denyToggle;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        boolean forAll = Action.ALL.equals(objectUid);
        if (isChecked) {
            ToggleButton other = button == grantToggle ? denyToggle : grantToggle;
            other.setOnCheckedChangeListener(null);
            other.setChecked(false);
            other.setOnCheckedChangeListener(this);
            RuleType ruleType = button == grantToggle ? RuleType.GRANT : RuleType.DENY;
            if (forAll) {
                listener.onRuleForAll(objectType, actionType, ruleType);
            } else {
                listener.onRuleChanged(objectType, actionType, objectUid, ruleType);
            }
        } else if (forAll) {
            listener.onDenyAll(objectType, actionType);
        } else {
            listener.onDenyObject(objectType, actionType, objectUid);
        }
    }
}
