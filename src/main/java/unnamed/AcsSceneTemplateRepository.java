/*
 * Manages scene templates and their category actions on the server under "scenetemplate" paths.
 * Each method sends a request only if the location id is "location" or the server is remote.
 * Otherwise reads give an empty list, null or false, and writes send nothing. AcsSceneRepository
 * reads the template actions through listTemplateActions when it builds a scene from a template.
 */
package unnamed;

import com.google.gson.Gson;
import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;
import com.cytavex.android.smarthome.data.provider.admin.server.ACSServer;
import com.cytavex.android.smarthome.data.provider.admin.server.object.Response;
import com.cytavex.android.smarthome.data.provider.admin.server.object.SceneTemplateActionsList;
import com.cytavex.android.smarthome.data.provider.admin.server.object.SceneTemplateList;

import java.util.Collections;
import java.util.List;

public final class AcsSceneTemplateRepository

    implements SceneTemplateStore
{

    public AcsSceneTemplateRepository(ACSServer acsserver)
    {
        server = acsserver;
    }

    /**
     * s is the location id and s1 the new template's name, sent as the PUT body.
     */
    @Override
    public final SceneTemplate createTemplate(String s, String s1)
    {
        Response response;
        if ("location".equals(s) || server.isRemote())
            if ((response = server.put("scenetemplate", s1, SceneTemplate.class, s)).isSuccess())
                return (SceneTemplate)response.getResult();
        return null;
    }

    /**
     * Only the name is posted. Returns the same template object on success, and null if guarded
     * off or the POST fails.
     */
    @Override
    public final SceneTemplate saveTemplate(String s, SceneTemplate scenetemplate)
    {
        if (!"location".equals(s) && !server.isRemote())
            scenetemplate = null;
        else if (!server.post((new StringBuilder()).append("scenetemplate/").append(PathEncoder.encode(scenetemplate.getID())).toString(), scenetemplate.getName(), Boolean.class, s).isSuccess())
            scenetemplate = null;
        return scenetemplate;
    }

    /**
     * s1 is the template id. Returns the server's Boolean result on success, and false otherwise.
     */
    @Override
    public final boolean deleteTemplate(String s, String s1)
    {
        if ("location".equals(s) || server.isRemote())
        {
            Response response = server.delete((new StringBuilder()).append("scenetemplate/").append(PathEncoder.encode(s1)).toString(), Boolean.class, s);
            if (response.isSuccess())
                return ((Boolean)response.getResult()).booleanValue();
        }
        return false;
    }

    @Override
    public final List<SceneTemplate> listTemplates(String s)
    {
        if ("location".equals(s) || server.isRemote())
        {
            Response response = server.get("scenetemplate", SceneTemplateList.class, s);
            if (response.isSuccess())
                return ((SceneTemplateList)response.getResult()).getTemplates();
            else
                return Collections.emptyList();
        } else
        {
            return Collections.emptyList();
        }
    }

    /**
     * s1 is the template id; for example "t1" requests "scenetemplate/t1/action".
     */
    @Override
    public final List<CategoryAction> listTemplateActions(String s, String s1)
    {
        if ("location".equals(s) || server.isRemote())
        {
            Response response = server.get((new StringBuilder()).append("scenetemplate/").append(PathEncoder.encode(s1)).append("/action").toString(), SceneTemplateActionsList.class, s);
            if (response.isSuccess())
                return ((SceneTemplateActionsList)response.getResult()).getActions();
            else
                return Collections.emptyList();
        } else
        {
            return Collections.emptyList();
        }
    }

    /**
     * The action goes as the PUT body to scenetemplate/<id>/action. The server's copy is returned,
     * or null on failure or when guarded off.
     */
    @Override
    public final CategoryAction saveTemplateAction(String s, SceneTemplate scenetemplate, CategoryAction categoryaction)
    {
        if ("location".equals(s) || server.isRemote())
        {
            Response response = server.put((new StringBuilder()).append("scenetemplate/").append(PathEncoder.encode(scenetemplate.getID())).append("/action").toString(), categoryaction, CategoryAction.class, s);
            if (response.isSuccess())
                return (CategoryAction)response.getResult();
            else
                return null;
        } else
        {
            return null;
        }
    }

    /**
     * Identifies the action by its encoded Gson JSON, the same path scheme as scene action
     * removal.
     */
    @Override
    public final void removeTemplateAction(String s, SceneTemplate scenetemplate, CategoryAction categoryaction)
    {
        if ("location".equals(s) || server.isRemote())
            server.delete((new StringBuilder()).append("scenetemplate/").append(PathEncoder.encode(scenetemplate.getID())).append("/action/").append(PathEncoder.encode((new Gson()).toJson(categoryaction))).toString(), Boolean.class, s);
    }

    ACSServer server;
}
