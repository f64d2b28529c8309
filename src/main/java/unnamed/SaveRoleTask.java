/*
 * Saves a changed role for the connection's account through a callback that ignores both outcomes,
 * so callers are never told whether the save worked; the task result is null.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.admin.Role;

public final class SaveRoleTask extends ServerTask {
	private Role role;
	
	public SaveRoleTask(Connector connector, Account session, Context ctx, Role role) {
		super(new FutureCallback() {
			@Override
			public void onSuccess(Object result) {
			}
			@Override
			public void onFailure(Throwable t) {
			}
		}, connector, session, ctx);
		this.role = role;
	}
	
	protected Object runInBackground() {
		session.getRoleRepository().saveRole(connection.getAccountId(), role);
		return null;
	}
}
