/*
 * Deletes one role by id for the connection's account and returns null, so the caller's callback
 * learns only whether it succeeded or failed.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;

public final class RemoveRoleTask extends ServerTask {
	private Long roleId;
	
	public RemoveRoleTask(FutureCallback<Void> fc, Connector connector, Account session, Context ctx, Long roleId) {
		super(fc, connector, session, ctx);
		this.roleId = roleId;
	}
	
	protected Object runInBackground() {
		// remove role
		session.getRoleRepository().deleteRole(connection.getAccountId(), roleId);
		return null;
	}
}
