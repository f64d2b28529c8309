/*
 * Roles within a location, keyed by Long id. createRole returns the new id, rules are attached and
 * detached by id, and deleteRole reports a boolean.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.admin.Role;
import com.cytavex.android.smarthome.data.entity.admin.Rule;

import java.util.List;

public interface RoleStore {
	Role getRole(String locationId, Long roleId);

	Long createRole(String locationId, Role role);

	List<Role> listRoles(String locationId);

	void addRuleToRole(String locationId, Long roleId, Long ruleId);

	void saveRole(String locationId, Role role);

	void removeRuleFromRole(String locationId, Long roleId, Long ruleId);

	boolean deleteRole(String locationId, Long roleId);

	List<Rule> listRules(String locationId, Long roleId);
}
