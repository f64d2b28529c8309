/*
 * Creates a role on the account's role repository, reads it back by the returned id, marks it
 * active and saves it again, then returns the new id. RolesFragment treats an id of -1 as a
 * failure.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.admin.Role;

public final class AddRoleTask extends ServerTask {
	private String roleName;
	
	public AddRoleTask(FutureCallback<Long> fc, Connector connector, Account session, Context ctx, String name) {
		super(fc, connector, session, ctx);
		this.roleName = name;
	}
	
	protected Object runInBackground() {
		Role role = new Role(null, roleName, 1);
		Long res = session.getRoleRepository().createRole(connection.getAccountId(), role);
		Role dbRole = session.getRoleRepository().getRole(connection.getAccountId(), res);
		dbRole.setActive(1);
		session.getRoleRepository().saveRole(connection.getAccountId(), dbRole);
		return res;
	}
}
