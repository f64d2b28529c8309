/*
 * Pairs an object type with an action. viewOnly together with VIEW marks rules that
 * AccessRightsTask checks without the action argument.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

final class PermissionRule {
	final ObjectType objectType;
	final ActionType actionType;
	final boolean viewOnly;
	
	public PermissionRule(ObjectType objectType, ActionType actionType, boolean viewOnly) {
		this.objectType = objectType;
		this.actionType = actionType;
		this.viewOnly = viewOnly;
	}
}
