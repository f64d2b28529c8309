/*
 * Declares user administration per location: get, create, update, list and delete users, add or
 * remove role membership, and grant or revoke rules. Users, roles and rules are addressed by Long
 * ids. createUser takes an admin flag, and updateUser and deleteUser report a boolean.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.admin.Role;
import com.cytavex.android.smarthome.data.entity.admin.Rule;
import com.cytavex.android.smarthome.data.entity.admin.User;

import java.util.List;

/**
 * Users of a location, their role membership and directly granted rules. createUser returns a
 * Long.
 */
public interface UserStore {

	User getUser(String locationId, Long userId);

	Long createUser(String locationId, String username, String password, boolean isAdmin);

	boolean updateUser(String locationId, User user);

	List<User> listUsers(String locationId);

	void addUserToRole(String locationId, Long userId, Long roleId);

	void removeUserFromRole(String locationId, Long userId, Long roleId);

	boolean deleteUser(String locationId, Long userId);

	List<Role> listUserRoles(String locationId, Long userId);

	void grantRule(String locationId, Long userId, Long ruleId);

	void revokeRule(String locationId, Long userId, Long ruleId);

	List<Rule> listUserRules(String locationId, Long userId);
}
