/*
 * Row events from RolesAdapter: a row tap selects a role, and its remove button requests removal.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.admin.Role;

public interface RoleListener {
	public void onRoleRemoveRequested(Role user);

	public void onRoleSelected(Role role);
}
