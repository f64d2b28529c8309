/*
 * Replaces the rules on one role that target a given action type, object type and object UID. It
 * lists the role's rules, unlinks and deletes every match, and, when enabled is true, saves one
 * new rule with the requested rule type and links its returned id to the role. Its callback does
 * nothing on success or failure.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;
import com.cytavex.android.smarthome.data.entity.admin.Rule;
import com.cytavex.android.smarthome.data.entity.admin.RuleType;

import java.util.LinkedList;
import java.util.List;

public final class RuleUpdateTask extends ServerTask {

	private Long roleId;
	private ObjectType objectType;
	private ActionType actionType;
	private String objectUid;
	private RuleType ruleType;
	private boolean enabled;

	@Override
	protected Object runInBackground() {
		List<Rule> currentRules = session.getRoleRepository().listRules(
				connection.getAccountId(), roleId);
		// Matching ids are collected first and removed after the loop, so no repository change
		// happens while the listed rules are iterated.
		List<Long> toRemove = new LinkedList<Long>();
		for (Rule r : currentRules) {
			// equals is called on objectUid, so objectUid must be non-null; rules whose UID is
			// null simply don't match.
			if (r.getAction().getActionType().equals(actionType)
					&& r.getAction().getObjectType().equals(objectType)
					&& objectUid.equals(r.getAction().getObjectUID())) {
				toRemove.add(r.getRuleId());
			}
		}

		for (Long l : toRemove) {
			session.getRoleRepository().removeRuleFromRole(
					connection.getAccountId(), roleId, l);
			session.getRuleRepository().deleteRule(connection.getAccountId(), l);
		}

		// For example, if the role holds two rules for CHANGE_STATE on SCENE "abc", enabled true
		// leaves exactly one new rule for that triple, and enabled false leaves none.
		if (enabled) {
			// The id is left null here; the id returned by saveRule is what gets linked to the
			// role.
			Rule rule = new Rule(null, ruleType, actionType, objectType,
					objectUid);
			Long id = session.getRuleRepository().saveRule(
					connection.getAccountId(), rule);
			session.getRoleRepository().addRuleToRole(connection.getAccountId(),
					roleId, id);
		}

		return null;
	}

	public RuleUpdateTask(Connector session, Account connection,
			Context ctx, Long roleId, ObjectType objectType,
			ActionType actionType, RuleType ruleType, String objectUid,
			boolean enabled) {
		super(new FutureCallback() {

			@Override
			public void onSuccess(Object result) {

			}

			@Override
			public void onFailure(Throwable t) {
			}
		}, session, connection, ctx);
		this.roleId = roleId;
		this.objectType = objectType;
		this.actionType = actionType;
		this.objectUid = objectUid;
		this.ruleType = ruleType;
		this.enabled = enabled;
	}
}
