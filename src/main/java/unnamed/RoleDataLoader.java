/*
 * Background task that gathers what the role edit screen needs for one role: the account's
 * location, the role's rules, the role itself and the account's scene templates. Each is fetched
 * through the session's repositories with the connection's account id, and all four are bundled
 * into a RoleEditData returned as the task's result.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;
import com.cytavex.android.smarthome.data.entity.admin.Role;
import com.cytavex.android.smarthome.data.entity.admin.Rule;

import java.util.List;

/**
 * A loader to retrieve information about the Role.
 */
public final class RoleDataLoader extends ServerTask {

	/**
	 * Role whose rules and details are fetched; set once by the constructor and passed to both
	 * role repository calls.
	 */
	private Long roleId;

	@Override
	protected Object runInBackground() {
		Location location = session.getLocationRepository().getLocation(
				connection.getAccountId());
		List<Rule> rules = session.getRoleRepository().listRules(
				connection.getAccountId(), roleId);
		Role role = session.getRoleRepository().getRole(
				connection.getAccountId(), roleId);
		List<SceneTemplate> sceneTemplates = session
				.getSceneTemplateRepository().listTemplates(
						connection.getAccountId());
		// The role may be null here; RoleEditFragment checks for that and closes the screen.
		return new RoleEditData(location, rules, role, sceneTemplates);
	}

	public RoleDataLoader(FutureCallback<RoleEditData> callback,
			Connector session, Account connection, Context ctx,
			Long roleId) {
		super(callback, session, connection, ctx);

		this.roleId = roleId;
	}

}
