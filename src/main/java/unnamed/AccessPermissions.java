/*
 * Answers whether the current user may perform an action on a kind of object, optionally on one
 * entity, by asking the access server and keeping each successful answer in a four-level in-memory
 * map. The two live checks are synchronized and look in the cache before posting an "access"
 * request. The two cached variants read the same map without contacting the server and without
 * locking. Requests are made only for the local id "location" or when the server is remote;
 * otherwise every check answers false.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.IdentifiedEntity;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;
import com.cytavex.android.smarthome.data.provider.admin.server.ACSServer;
import com.cytavex.android.smarthome.data.provider.admin.server.object.AccessRequest;
import com.cytavex.android.smarthome.data.provider.admin.server.object.Response;

import java.util.HashMap;
import java.util.Map;

public final class AccessPermissions implements PermissionChecker {

    /**
     * Placeholder entity for hasPermission and hasCachedPermission. Its id "--ANY--" is an ordinary
     * cache key, separate from "--ALL--", which is used for type-wide checks.
     */
    private final static IdentifiedEntity ANY_ENTITY = new IdentifiedEntity() {
    @Override
    public String getID() {
        return "--ANY--";
    }};
    
    ACSServer server;

	public AccessPermissions(ACSServer server) {
		this.server = server;
	}

	/**
	 * Nested map from locationId to ObjectType to ActionType to object id to answer. Type-wide
	 * checks are stored under "--ALL--" and entity checks under the entity's id, so a type-wide
	 * answer never satisfies an entity check, or the reverse. Nothing in this class removes
	 * entries, so an answer stays for the life of the instance.
	 */
	Map<String, Map<com.cytavex.android.smarthome.data.entity.admin.ObjectType,
                Map<com.cytavex.android.smarthome.data.entity.admin.ActionType, Map<String, Boolean>>>> permissionCache
		= new HashMap<String, Map<com.cytavex.android.smarthome.data.entity.admin.ObjectType,
                        Map<com.cytavex.android.smarthome.data.entity.admin.ActionType,
                                Map<String, Boolean>>>>();


	/**
	 * Looks in the cache first; on a miss it posts the object and action type to "access" and
	 * caches the Boolean result under "--ALL--". A failed response is not cached and yields false,
	 * so the next call asks the server again.
	 */
	@Override
        public synchronized boolean hasActionPermission(String locationId,
		ObjectType objectType, ActionType actionType) {
		Response response;
		boolean value = false;
		if ("location".equals(locationId) || server.isRemote()) {
			Boolean result = getCachedResult(locationId, objectType, actionType, null);
			if (result != null) {
				value = result.booleanValue();
			} else {
				response = server.post("access", new AccessRequest(
					objectType, actionType), Boolean.class, locationId);
				if (response.isSuccess()) {
					cacheResult(locationId, objectType, actionType, null, (Boolean) response.getResult());
					value = (Boolean) response.getResult();
				}
			}
		}
		return value;
	}

	/**
	 * Follows the same flow, keyed by entity.getID(). The entity must be non-null whenever the
	 * location gate passes, because its id is read before the cache lookup.
	 */
	@Override
        public synchronized boolean hasActionPermissionOn(String locationId,
		ObjectType objectType, ActionType actionType,
		IdentifiedEntity entity) {
		Response response;
		boolean value = false;
		if ("location".equals(locationId) || server.isRemote()) {
			Boolean result = getCachedResult(locationId, objectType, actionType, entity.getID());
			if (result != null) {
				value = result.booleanValue();
			} else {
				response = server.post("access", new AccessRequest(
					objectType, actionType, entity.getID()), Boolean.class, locationId);
				if (response.isSuccess()) {
					cacheResult(locationId, objectType, actionType, entity.getID(), (Boolean) response.getResult());
					value = (Boolean) response.getResult();
				}
			}
		}
		return value;
	}

	private void cacheResult(String locationId, ObjectType objectType,
		ActionType actionType, String entityId, Boolean result) {
		// A null entity id becomes "--ALL--" here and in getCachedResult; both must use the same
		// key, or cached type-wide answers would never be found.
		String objectId = entityId == null ? "--ALL--" : entityId;
		// Each missing level is created on demand, so the first answer for a location builds all
		// three inner maps.
		if (!permissionCache.containsKey(locationId)) {
			permissionCache.put(locationId, new HashMap<ObjectType,
				Map<ActionType, Map<String, Boolean>>>());
		}
		if (!permissionCache.get(locationId).containsKey(objectType)) {
			permissionCache.get(locationId).put(objectType, new HashMap<ActionType, Map<String, Boolean>>());
		}
		if (!permissionCache.get(locationId).get(objectType).containsKey(actionType)) {
			permissionCache.get(locationId).get(objectType).put(actionType, new HashMap<String, Boolean>());
		}
		permissionCache.get(locationId).get(objectType).get(actionType).put(objectId, result);
	}

	private Boolean getCachedResult(String locationId, ObjectType objectType, ActionType actionType, String entityId) {
		String objectId = entityId == null ? "--ALL--" : entityId;
		if (permissionCache.containsKey(locationId)) {
			if (permissionCache.get(locationId).containsKey(objectType)) {
				if (permissionCache.get(locationId).get(objectType).containsKey(actionType)) {
					// Each level is checked before descending, so a missing intermediate map
					// yields null instead of a NullPointerException. Null tells the caller to ask
					// the server.
					if (permissionCache.get(locationId).get(objectType).get(actionType).containsKey(objectId)) {
						return permissionCache.get(locationId).get(objectType).get(actionType).get(objectId);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Answers from the cache only; false when nothing is cached.
	 */
	@Override
        public boolean hasCachedActionPermission(String locationId, ObjectType objectType,
		ActionType actionType) {
		if ("location".equals(locationId) || server.isRemote()) {
			Boolean result = getCachedResult(locationId, objectType, actionType, null);
			if (result != null) {
				return result;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Answers from the cache only; false when nothing is cached.
	 */
	@Override
        public boolean hasCachedActionPermissionOn(String locationId, ObjectType objectType,
		ActionType actionType, IdentifiedEntity entity) {
		if ("location".equals(locationId) || server.isRemote()) {
			Boolean result = getCachedResult(locationId, objectType, actionType, entity.getID());
			if (result != null) {
				return result;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Checks VIEW on ANY_ENTITY, so the answer is cached per location and object type under
	 * "--ANY--" and reused by hasCachedPermission.
	 */
	@Override
        public boolean hasPermission(String locationId, ObjectType objectType) {
		return hasActionPermissionOn(locationId, objectType, ActionType.VIEW, ANY_ENTITY);
	}

	@Override
        public boolean hasCachedPermission(String locationId, ObjectType objectType) {
		return hasCachedActionPermissionOn(locationId, objectType, ActionType.VIEW, ANY_ENTITY);
	}

        /**
         * Sends the password with a PUT to "password" for the location and ignores the response.
         * Unlike the checks, it is not limited to the local id or a remote server, and it leaves
         * the permission cache unchanged.
         */
        @Override
        public void assignOwner(String locationId, String password) {
            server.put("password", password, Boolean.class, locationId);
        }

}
