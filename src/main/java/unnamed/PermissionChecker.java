package unnamed;

import com.cytavex.android.smarthome.data.entity.IdentifiedEntity;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

/**
 * Permission queries on an object given by id and type. Most checks come as has/hasCached pairs
 * that take the same arguments.
 */
public interface PermissionChecker {

	void assignOwner(String objectId, String username);

	boolean hasCachedActionPermissionOn(String objectId, ObjectType objectType, ActionType action, IdentifiedEntity target);

	boolean hasActionPermissionOn(String objectId, ObjectType objectType, ActionType action, IdentifiedEntity target);

	boolean hasCachedActionPermission(String objectId, ObjectType objectType, ActionType action);

	boolean hasActionPermission(String objectId, ObjectType objectType, ActionType action);

	boolean hasPermission(String objectId, ObjectType objectType);

	boolean hasCachedPermission(String objectId, ObjectType objectType);

}
