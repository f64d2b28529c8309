/*
 * Runs on a background thread to query the session's access policy for a fixed table of
 * object/action rules. When the server reports API version 2 or higher, it then loads the user's
 * stored preferences into the app settings. The constructor must supply the session and account
 * before execute starts doInBackground. The static rule table is built once per class load and
 * shared by every task.
 */
package unnamed;

import android.os.AsyncTask;

import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AccessRightsTask extends AsyncTask<Void, Void, Void> {
	
	private Connector session;
	private Account user;
	/**
	 * The static order fixes the query order. DEVICE, ZONE, SCENE and SCENE_TEMPLATE each get a
	 * VIEW rule flagged viewOnly and a CREATE rule that is not; USER has only CREATE.
	 */
	private final static List<PermissionRule> permissionRules = new LinkedList<PermissionRule>();

	static {
		permissionRules.add(new PermissionRule(ObjectType.DEVICE, ActionType.VIEW, true));
		permissionRules.add(new PermissionRule(ObjectType.DEVICE, ActionType.CREATE, false));
		
		permissionRules.add(new PermissionRule(ObjectType.ZONE, ActionType.VIEW, true));
		permissionRules.add(new PermissionRule(ObjectType.ZONE, ActionType.CREATE, false));

		permissionRules.add(new PermissionRule(ObjectType.SCENE, ActionType.VIEW, true));
		permissionRules.add(new PermissionRule(ObjectType.SCENE, ActionType.CREATE, false));

		permissionRules.add(new PermissionRule(ObjectType.SCENE_TEMPLATE, ActionType.VIEW, true));
		permissionRules.add(new PermissionRule(ObjectType.SCENE_TEMPLATE, ActionType.CREATE, false));
		
		permissionRules.add(new PermissionRule(ObjectType.USER, ActionType.CREATE, false));
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		PermissionChecker permissionChecker = session.getAccessPolicy();
		// Rules with viewOnly set and action VIEW take the object-only check. Every other rule,
		// such as DEVICE/CREATE, goes through the action-specific check.
		for(PermissionRule rule: permissionRules)
			if(rule.viewOnly && rule.actionType == ActionType.VIEW)
				permissionChecker.hasPermission(user.getUserId(), rule.objectType);
			else
				permissionChecker.hasActionPermission(user.getUserId(), rule.objectType, rule.actionType);

		// Only servers reporting API version 2 or higher are asked for settings. Below that, the
		// current app settings stay as they are.
		if(session.getApiVersion() >= 2) {
			Map<String, String> pref = session.getDeviceStateRepository().getUserSettings(user.getUserId());
			
			// Each key is applied only if present. valueOf throws on a name that is not a constant
			// of the unit enum. Refresh is parsed as a base-10 long, so "30000" yields 30000.
			if(pref.containsKey("press"))
				AppSettings.setPressureUnit(PressureUnit.valueOf(pref.get("press")));
			
			if(pref.containsKey("temp"))
				AppSettings.setTemperatureUnit(TemperatureUnit.valueOf(pref.get("temp")));
			
			if(pref.containsKey("refresh"))
				AppSettings.setRefreshInterval(Long.parseLong(pref.get("refresh"), 10));
		}

		return null;
	}
	
	public AccessRightsTask(Connector session, Account user) {
		this.session = session;
		this.user = user;
	}
}
