/*
 * Receives rule edits for one object type and action: a type-wide rule or deny, or a rule or deny
 * for one object uid; EditUserFragment turns each into a RuleSyncTask.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;
import com.cytavex.android.smarthome.data.entity.admin.RuleType;

public interface RuleChangeListener {

    void onRuleForAll(ObjectType objectType, ActionType actionType, RuleType ruleType);
    void onDenyObject(ObjectType objectType, ActionType actionType, String objectUid);
    void onRuleChanged(ObjectType objectType, ActionType actionType, String objectUid, RuleType ruleType);
    void onDenyAll(ObjectType objectType, ActionType actionType);
}
