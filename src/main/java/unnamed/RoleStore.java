package unnamed;

import com.cytavex.android.smarthome.data.entity.admin.Role;
import com.cytavex.android.smarthome.data.entity.admin.Rule;

import java.util.List;

/**
 * Roles and their rules, all scoped by location id. Roles and users are referenced by Long ids.
 */
public interface RoleStore {
	Role getRole(String locationId, Long roleId);

	Long getRoleId(String locationId, Role role);

	List<Role> listRoles(String locationId);

	void assignRole(String locationId, Long userId, Long roleId);

	void saveRole(String locationId, Role role);

	void unassignRole(String locationId, Long userId, Long roleId);

	boolean deleteRole(String locationId, Long roleId);

	List<Rule> listRules(String locationId, Long roleId);
}
