/*
 * Manages roles and their rule links on the access control server through GET, PUT, POST and
 * DELETE requests on "role" paths built from encoded ids. Every method first requires the location
 * id to be "location" or the server to be remote. Otherwise reads return null or an empty list and
 * writes send nothing. Unsuccessful responses likewise become null, false or an empty list.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.admin.Role;
import com.cytavex.android.smarthome.data.entity.admin.Rule;
import com.cytavex.android.smarthome.data.provider.admin.server.ACSServer;
import com.cytavex.android.smarthome.data.provider.admin.server.object.Response;
import com.cytavex.android.smarthome.data.provider.admin.server.object.RoleList;
import com.cytavex.android.smarthome.data.provider.admin.server.object.RuleList;

import java.util.Collections;
import java.util.List;

public final class AcsRoleRepository

    implements RoleStore
{

    public AcsRoleRepository(ACSServer acsserver)
    {
        server = acsserver;
    }

    /**
     * long1 must be non-null, since toString is called on it; for example id 42 requests
     * "role/42". Returns null if the guard fails or the response is unsuccessful.
     */
    @Override
    public final Role getRole(String s, Long long1)
    {
        Role role = null;
        if ("location".equals(s) || server.isRemote())
        {
            Response response = server.get((new StringBuilder()).append("role/").append(PathEncoder.encode(long1.toString())).toString(), Role.class, s);
            if (response.isSuccess())
                role = (Role)response.getResult();
        }
        return role;
    }

    @Override
    public final List<Role> listRoles(String s)
    {
        if ("location".equals(s) || server.isRemote())
        {
            Response response = server.get("role", RoleList.class, s);
            if (response.isSuccess())
                return ((RoleList)response.getResult()).getRoles();
            else
                return Collections.emptyList();
        } else
        {
            return Collections.emptyList();
        }
    }

    /**
     * The PUT result is taken as the new role's Long id; null if guarded off or the request fails.
     */
    @Override
    public final Long createRole(String s, Role role)
    {
        Response response;
        if ("location".equals(s) || server.isRemote())
            if ((response = server.put("role", role, Long.class, s)).isSuccess())
                return (Long)response.getResult();
        return null;
    }

    /**
     * true only when the request succeeds and the result is Boolean TRUE; a successful response
     * carrying false or null still yields false.
     */
    @Override
    public final boolean deleteRole(String s, Long long1)
    {
        if ("location".equals(s) || server.isRemote())
        {
            Response response = server.delete((new StringBuilder()).append("role/").append(PathEncoder.encode(long1.toString())).toString(), Boolean.class, s);
            return response.isSuccess() && Boolean.TRUE.equals(response.getResult());
        }
        else
            return false;
    }

    /**
     * The POST response is discarded, so the caller learns nothing about whether the save took
     * effect.
     */
    @Override
    public final void saveRole(String s, Role role)
    {
        if ("location".equals(s) || server.isRemote())
            server.post((new StringBuilder()).append("role/").append(PathEncoder.encode(role.getID())).toString(), role, Boolean.class, s);
    }

    /**
     * The rule id is the PUT body sent to role/<roleId>/rule. String.valueOf turns a null role id
     * into "null" instead of throwing.
     */
    @Override
    public final void addRuleToRole(String s, Long long1, Long long2)
    {
        if ("location".equals(s) || server.isRemote())
            server.put((new StringBuilder()).append("role/").append(PathEncoder.encode(String.valueOf(long1))).append("/rule").toString(), long2, Boolean.class, s);
    }

    /**
     * Both ids are path segments: role 3 and rule 7 give "role/3/rule/7".
     */
    @Override
    public final void removeRuleFromRole(String s, Long long1, Long long2)
    {
        if ("location".equals(s) || server.isRemote())
            server.delete((new StringBuilder()).append("role/").append(PathEncoder.encode(String.valueOf(long1))).append("/rule/").append(PathEncoder.encode(String.valueOf(long2))).toString(), Boolean.class, s);
    }

    @Override
    public final List<Rule> listRules(String s, Long long1)
    {
        if ("location".equals(s) || server.isRemote())
        {
            Response response = server.get((new StringBuilder()).append("role/").append(PathEncoder.encode(String.valueOf(long1))).append("/rule").toString(), RuleList.class, s);
            if (response.isSuccess())
                return ((RuleList)response.getResult()).getRules();
            else
                return Collections.emptyList();
        } else
        {
            return Collections.emptyList();
        }
    }

    private ACSServer server;
}
