/*
 * Creates and deletes rules on the access control server, sending requests only when the location
 * id is "location" or the server is remote.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.admin.Rule;
import com.cytavex.android.smarthome.data.provider.admin.server.ACSServer;
import com.cytavex.android.smarthome.data.provider.admin.server.object.Response;

public final class AcsRuleRepository

    implements RuleStore
{

    public AcsRuleRepository(ACSServer acsserver)
    {
        server = acsserver;
    }

    /**
     * Returns the id from the PUT result, or null if guarded off or the request fails.
     */
    @Override
    public final Long saveRule(String s, Rule rule)
    {
        Response response;
        if ("location".equals(s) || server.isRemote())
            if ((response = server.put("rule", rule, java.lang.Long.class, s)).isSuccess())
                return (Long)response.getResult();
        return null;
    }

    /**
     * The response is ignored; long1 must be non-null.
     */
    @Override
    public final void deleteRule(String s, Long long1)
    {
        if ("location".equals(s) || server.isRemote())
            server.delete((new StringBuilder()).append("rule/").append(PathEncoder.encode(long1.toString())).toString(), Boolean.class, s);
    }

    ACSServer server;
}
