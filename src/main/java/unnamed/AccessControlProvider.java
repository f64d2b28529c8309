/*
 * Connects to an access control server through ACSServer and hands out repositories bound to that
 * session. A successful connect logs in, builds an AccessPermissions checker and sets busy. Every
 * server-backed getter then wraps the same server field, so it needs a prior connect. disconnect
 * logs out on a background thread, onError forwards error codes to the inherited listener, and
 * only favorites come from the local database.
 */
package unnamed;

import android.content.Context;

import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;
import com.cytavex.android.smarthome.data.provider.ErrorCode;
import com.cytavex.android.smarthome.data.provider.admin.server.ACSServer;
import com.cytavex.android.smarthome.data.provider.admin.server.object.IPChecker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumSet;

public final class AccessControlProvider extends Connector implements ErrorCodeListener
{

    /**
     * Assigned by each connect call, even when the login then fails; clearCache and isLoggedIn
     * dereference it unconditionally.
     */
    public ACSServer server;
    /**
     * Set only after a successful login, so getAccessPolicy returns null until a connect succeeds.
     */
    public PermissionChecker accessPolicy;

    /**
     * On a failed login the host is probed over HTTP to tell WRONG_NAME_PASS from CANT_LOGIN.
     * Either case is thrown as an IllegalStateException whose message is the ErrorCode name. The
     * callback runs on the calling thread only after success.
     */
    @Override
    public final void connect(final Context context, final String hostName, final String username, final String password, final Runnable callback)
    {
        server = new ACSServer(context, hostName, username, password, this);
        if (server.login())
        {
            accessPolicy = new AccessPermissions(server);
            busy = true;
            callback.run();
        }
        else
        {
            // A hostName that cannot form a valid URL lands in the catch below and reports
            // CANT_LOGIN, like an unreachable host.
            try
            {
                // A reachable server means the credentials were rejected
                if (IPChecker.checkURLConnection(new URL((new StringBuilder()).append("http://").append(hostName).append(":8185/").toString()).toString()))
                    throw new IllegalStateException(ErrorCode.WRONG_NAME_PASS.name());
                else
                    throw new IllegalStateException(ErrorCode.CANT_LOGIN.name());
            }
            catch (MalformedURLException malformedurlexception)
            {
                throw new IllegalStateException(ErrorCode.CANT_LOGIN.name());
            }
        }
    }

    /**
     * Device-id variant: it takes no callback, and a failed login throws the plain message "Can't
     * login" rather than an ErrorCode name.
     */
    @Override
    public final void connect(final Context context, final String hostName, final String oneDevid)
    {
        server = new ACSServer(context, hostName, oneDevid, this);
        if (server.login())
        {
            accessPolicy = new AccessPermissions(server);
            busy = true;
        }
        else
        {
            throw new IllegalStateException("Can't login");
        }
    }

    /**
     * busy is cleared at once, before the logout thread finishes, so a second disconnect starts no
     * second logout.
     */
    @Override
    public final void disconnect()
    {
        if (busy)
        {
            (new Thread(new Runnable()
            {

                @Override
                public final void run()
                {
                    server.logout("location");
                }
            })).start();
        }
        busy = false;
    }

    /**
     * Each getter builds a new repository on every call; the instances share the one server
     * session.
     */
    @Override
    public final LocationStore getLocationRepository()
    {
        return new LocationRepository(server);
    }

    @Override
    public final LinkedActionStore getDeviceRepository()
    {
        return new DeviceActionRepository(server);
    }

    @Override
    public final DeviceStateStore getDeviceStateRepository()
    {
        return new LogRepository(server);
    }

    /**
     * The scene repository gets its own template repository, used when a scene is created from a
     * template.
     */
    @Override
    public final SceneStore getSceneRepository()
    {
        return new AcsSceneRepository(server, getSceneTemplateRepository());
    }

    @Override
    public final SceneTemplateStore getSceneTemplateRepository()
    {
        return new AcsSceneTemplateRepository(server);
    }

    @Override
    public final ZoneStore getZoneRepository()
    {
        return new AcsZoneRepository(server);
    }

    @Override
    public final ConnectionType getProviderType()
    {
        return ConnectionType.ACCESS_CONTROL_SERVER;
    }

    /**
     * Chosen by category name: "light" gives ON, OFF, LIGHT_COLOR and LEVEL, "plug" gives ON and
     * OFF, "weather" gives REFRESH, and any other name gives an empty set, never null.
     */
    @Override
    public final EnumSet<ActionType> getSupportedActions(DeviceCategory deviceCategory)
    {
        if ("light".equals(deviceCategory.getName()))
            return EnumSet.of(ActionType.ON, ActionType.OFF, ActionType.LIGHT_COLOR, ActionType.LEVEL);
        if ("plug".equals(deviceCategory.getName()))
            return EnumSet.of(ActionType.ON, ActionType.OFF);
        else
        if ("weather".equals(deviceCategory.getName()))
            return EnumSet.of(ActionType.REFRESH);
        else
            return EnumSet.noneOf(ActionType.class);
    }

    /**
     * ensureOpen is called on the shared holder before its database field is read.
     */
    @Override
    public final FavoriteStore getFavoriteRepository()
    {
        DatabaseHolder databaseholder;
        databaseholder = DatabaseHolder.getInstance();
        databaseholder.ensureOpen();
        return new FavoritesSqlStore(databaseholder.database);
    }

    @Override
    public final UserStore getUserRepository()
    {
        return new AcsUserRepository(server);
    }

    @Override
    public final RoleStore getRoleRepository()
    {
        return new AcsRoleRepository(server);
    }

    @Override
    public final RuleStore getRuleRepository()
    {
        return new AcsRuleRepository(server);
    }

    @Override
    public final void onError(ErrorCode errorCode)
    {
        if (listener != null)
            listener.onError(errorCode);
    }

    @Override
    public final PermissionChecker getAccessPolicy()
    {
        return accessPolicy;
    }

    /**
     * Answers by calling server.login() again rather than reading busy.
     */
    @Override
    public final boolean isLoggedIn()
    {
        return server.login();
    }

    @Override
    public final DeviceGroupStore getGroupRepository()
    {
        return null;
    }

    /**
     * Uses the Connector default until a connect has created the server.
     */
    @Override
    public final int getApiVersion()
    {
        if (server != null)
            return server.getApiVersion();
        else
            return super.getApiVersion();
    }

    @Override
    public final String getLabel()
    {
        if (server != null)
            return server.getSessionId();
        else
            return null;
    }

    @Override
    public final PresetRepository2 getPresetRepository()
    {
        return new PresetRepository(server);
    }

    @Override
    public final void clearCache()
    {
        server.clearGetCache();
    }

}
