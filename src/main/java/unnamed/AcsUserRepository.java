/*
 * Manages users, their role memberships and their directly granted rules on the access control
 * server through "user" paths. Every method first requires the location id to be "location" or the
 * server to be remote. Otherwise reads give null, false or an empty list and writes send nothing.
 * Lookups and creation return null when the response is unsuccessful. Boolean calls return false,
 * and lists come back empty.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.admin.Role;
import com.cytavex.android.smarthome.data.entity.admin.Rule;
import com.cytavex.android.smarthome.data.entity.admin.User;
import com.cytavex.android.smarthome.data.provider.admin.server.ACSServer;
import com.cytavex.android.smarthome.data.provider.admin.server.object.Response;
import com.cytavex.android.smarthome.data.provider.admin.server.object.RoleList;
import com.cytavex.android.smarthome.data.provider.admin.server.object.RuleList;
import com.cytavex.android.smarthome.data.provider.admin.server.object.UserList;

import java.util.Collections;
import java.util.List;

public final class AcsUserRepository

    implements UserStore
{

    public AcsUserRepository(ACSServer acsserver)
    {
        server = acsserver;
    }

    /**
     * long1 must be non-null; for example id 5 requests "user/5".
     */
    @Override
    public final User getUser(String s, Long long1)
    {
        User user = null;
        if ("location".equals(s) || server.isRemote())
        {
            Response response = server.get((new StringBuilder()).append("user/").append(PathEncoder.encode(long1.toString())).toString(), User.class, s);
            if (response.isSuccess())
                user = (User)response.getResult();
        }
        return user;
    }

    @Override
    public final List<User> listUsers(String s)
    {
        if ("location".equals(s) || server.isRemote())
        {
            Response response = server.get("user", UserList.class, s);
            if (response.isSuccess())
                return ((UserList)response.getResult()).getUsers();
            else
                return Collections.emptyList();
        } else
        {
            return Collections.emptyList();
        }
    }

    /**
     * s1, s2 and flag go, in that order, into the User constructor for the PUT body. The server's
     * result is returned as the new id.
     */
    @Override
    public final Long createUser(String s, String s1, String s2, boolean flag)
    {
        Long long1 = null;
        if ("location".equals(s) || server.isRemote())
        {
            Response response = server.put("user", new User(s1, s2, flag), Long.class, s);
            if (response.isSuccess())
                long1 = (Long)response.getResult();
        }
        return long1;
    }

    /**
     * On success the server's Boolean is returned; otherwise the result stays false.
     */
    @Override
    public final boolean deleteUser(String s, Long long1)
    {
        boolean flag = false;
        if ("location".equals(s) || server.isRemote())
        {
            Response response = server.delete((new StringBuilder()).append("user/").append(PathEncoder.encode(long1.toString())).toString(), Boolean.class, s);
            if (response.isSuccess())
                flag = ((Boolean)response.getResult()).booleanValue();
        }
        return flag;
    }

    /**
     * The whole user object is posted to user/<id>, and the server's Boolean reports the outcome.
     */
    @Override
    public final boolean updateUser(String s, User user)
    {
        boolean flag = false;
        if ("location".equals(s) || server.isRemote())
        {
            Response response = server.post((new StringBuilder()).append("user/").append(PathEncoder.encode(user.getID())).toString(), user, Boolean.class, s);
            if (response.isSuccess())
                flag = ((Boolean)response.getResult()).booleanValue();
        }
        return flag;
    }

    /**
     * The role id is the PUT body sent to user/<userId>/role. The response is ignored, as in the
     * other link and unlink methods.
     */
    @Override
    public final void addUserToRole(String s, Long long1, Long long2)
    {
        if ("location".equals(s) || server.isRemote())
            server.put((new StringBuilder()).append("user/").append(PathEncoder.encode(String.valueOf(long1))).append("/role").toString(), long2, Boolean.class, s);
    }

    /**
     * Both ids are path segments: user 5 and role 2 give "user/5/role/2".
     */
    @Override
    public final void removeUserFromRole(String s, Long long1, Long long2)
    {
        if ("location".equals(s) || server.isRemote())
            server.delete((new StringBuilder()).append("user/").append(PathEncoder.encode(String.valueOf(long1))).append("/role/").append(PathEncoder.encode(String.valueOf(long2))).toString(), Boolean.class, s);
    }

    /**
     * Attaches a rule to the user directly, apart from any rules reached through the user's roles.
     */
    @Override
    public final void grantRule(String s, Long long1, Long long2)
    {
        if ("location".equals(s) || server.isRemote())
            server.put((new StringBuilder()).append("user/").append(PathEncoder.encode(String.valueOf(long1))).append("/rule").toString(), long2, Boolean.class, s);
    }

    @Override
    public final void revokeRule(String s, Long long1, Long long2)
    {
        if ("location".equals(s) || server.isRemote())
            server.delete((new StringBuilder()).append("user/").append(PathEncoder.encode(String.valueOf(long1))).append("/rule/").append(PathEncoder.encode(String.valueOf(long2))).toString(), Boolean.class, s);
    }

    /**
     * Lists the user's roles from user/<id>/role; an unsuccessful response or failed guard gives
     * an empty list.
     */
    @Override
    public final List<Role> listUserRoles(String s, Long long1)
    {
        if ("location".equals(s) || server.isRemote())
        {
            Response response = server.get((new StringBuilder()).append("user/").append(PathEncoder.encode(String.valueOf(long1))).append("/role").toString(), RoleList.class, s);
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
     * Lists only the rules granted directly under user/<id>/rule, not those reached through roles.
     */
    @Override
    public final List<Rule> listUserRules(String s, Long long1)
    {
        if ("location".equals(s) || server.isRemote())
        {
            Response response = server.get((new StringBuilder()).append("user/").append(PathEncoder.encode(String.valueOf(long1))).append("/rule").toString(), RuleList.class, s);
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
