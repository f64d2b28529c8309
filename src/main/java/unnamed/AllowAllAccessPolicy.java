/*
 * Permission checker that grants everything. Every check, cached or not, returns true whatever the
 * user, object type, action or entity. assignOwner does nothing.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.IdentifiedEntity;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

public final class AllowAllAccessPolicy
    implements PermissionChecker
{

    /**
     * No ownership is recorded, so later checks are unaffected.
     */
    @Override
    public final void assignOwner(String s, String s1)
    {
    }

    @Override
    public final boolean hasActionPermission(String s, ObjectType objecttype, ActionType actiontype)
    {
        return true;
    }

    @Override
    public final boolean hasActionPermissionOn(String s, ObjectType objecttype, ActionType actiontype, IdentifiedEntity identifiedentity)
    {
        return true;
    }

    @Override
    public final boolean hasPermission(String s, ObjectType objecttype)
    {
        return true;
    }

    @Override
    public final boolean hasCachedActionPermission(String s, ObjectType objecttype, ActionType actiontype)
    {
        return true;
    }

    @Override
    public final boolean hasCachedActionPermissionOn(String s, ObjectType objecttype, ActionType actiontype, IdentifiedEntity identifiedentity)
    {
        return true;
    }

    @Override
    public final boolean hasCachedPermission(String s, ObjectType objecttype)
    {
        return true;
    }

    public AllowAllAccessPolicy()
    {
    }
}
