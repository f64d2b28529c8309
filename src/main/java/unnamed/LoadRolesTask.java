/*
 * Fetches the account's role list in the task's background step; that list is the result
 * RolesFragment's load callback casts to List<Role>.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.admin.Role;

import java.util.List;

public final class LoadRolesTask extends ServerTask {
	public LoadRolesTask(FutureCallback fc, Connector connector, Account session, Context ctx) {
		super(fc, connector, session, ctx);
	}
	
	protected Object runInBackground() {
		List<Role> roles = session.getRoleRepository().listRoles(connection.getAccountId());
		return roles;
	}
}
