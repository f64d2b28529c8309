/*
 * Stores scenes and their device actions on the access control server, and runs or stops them.
 * Scene-scoped calls use "scene/<id>" paths and take the location id from the scene's Location.
 * Scene create, save and delete clear the server's GET cache. Creating from a template chains
 * createScene, the template store's action list and one saveSceneAction per matching device.
 */
package unnamed;

import com.google.gson.Gson;
import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;
import com.cytavex.android.smarthome.data.provider.admin.server.ACSServer;
import com.cytavex.android.smarthome.data.provider.admin.server.object.IdsList;
import com.cytavex.android.smarthome.data.provider.admin.server.object.Response;
import com.cytavex.android.smarthome.data.provider.admin.server.object.SceneActionsList;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class AcsSceneRepository

    implements SceneStore
{

    public AcsSceneRepository(ACSServer acsserver, SceneTemplateStore scenetemplatestore)
    {
        server = acsserver;
        sceneTemplates = scenetemplatestore;
    }

    /**
     * The name is the PUT body, and this variant has no location guard. On a remote server, the
     * returned scene's location id is overwritten with the caller's, so the result matches the
     * Location passed in.
     */
    @Override
    public final Scene createScene(Location location, String s)
    {
        Response response = server.put("scene", s, Scene.class, location.getLocationId());
        if (server.isRemote() && response.isSuccess())
            ((Scene)response.getResult()).getLocation().setLocationId(location.getLocationId());
        // The cache is cleared whether or not the PUT succeeded.
        server.clearGetCache();
        if (response.isSuccess())
            return (Scene)response.getResult();
        else
            return null;
    }

    /**
     * Only the name is posted to scene/<id>. On success the caller's own scene object is returned,
     * not a server copy.
     */
    @Override
    public final Scene saveScene(Scene scene)
    {
        Response response = server.post((new StringBuilder()).append("scene/").append(PathEncoder.encode(scene.getID())).toString(), scene.getName(), Boolean.class, scene.getLocation().getLocationId());
        server.clearGetCache();
        if (response.isSuccess())
            return scene;
        else
            return null;
    }

    /**
     * Sends nothing and returns null unless the location id is "location" or the server is remote.
     * Actions whose save fails are skipped without notice, and the scene is still returned.
     */
    @Override
    public final Scene createScene(Location location, String s, SceneTemplate scenetemplate)
    {
        Scene scene = null;
        if ("location".equals(location.getLocationId()) || server.isRemote())
        {
            scene = createScene(location, s);
            server.clearGetCache();
            if (scene != null)
            {
                List<CategoryAction> actions = sceneTemplates.listTemplateActions(location.getLocationId(), scenetemplate.getTemplateId());
                Set<Device> set = location.getAllDevices();
                // Apply each template action to every device of that category which supports it
                for (CategoryAction categoryaction : actions)
                {
                    for (Device device : set)
                    {
                        // A device qualifies only when its category equals the action's category
                        // and its available actions include the action's type. For example, a
                        // template LEVEL action on lights skips a light that lacks LEVEL. Each
                        // qualifying pair costs one PUT.
                        if (device.getCategory().equals(categoryaction.getCategory()) && device.getAvailableActions().contains(categoryaction.getAction().getType()))
                            saveSceneAction(scene, new DeviceAction(categoryaction.getAction(), categoryaction.getActionParams(), categoryaction.getTriggerParams(), device));
                    }
                }
            }
        }
        return scene;
    }

    /**
     * true only for a successful response whose result is Boolean TRUE.
     */
    @Override
    public final boolean deleteScene(Scene scene)
    {
        Response response = server.delete((new StringBuilder()).append("scene/").append(PathEncoder.encode(scene.getID())).toString(), Boolean.class, scene.getLocation().getLocationId());
        boolean flag = response.isSuccess() && Boolean.TRUE.equals(response.getResult());
        server.clearGetCache();
        return flag;
    }

    /**
     * A null scene or a failed response both yield an empty list.
     */
    @Override
    public final List<DeviceAction> listSceneActions(Scene scene)
    {
        if (scene != null)
        {
            Response response = server.get((new StringBuilder()).append("scene/").append(PathEncoder.encode(scene.getID())).append("/action").toString(), SceneActionsList.class, scene.getLocation().getLocationId());
            if (response.isSuccess())
                return ((SceneActionsList)response.getResult()).getActions();
        }
        return Collections.emptyList();
    }

    @Override
    public final DeviceAction saveSceneAction(Scene scene, DeviceAction deviceaction)
    {
        Response response = server.put((new StringBuilder()).append("scene/").append(PathEncoder.encode(scene.getID())).append("/action").toString(), deviceaction, DeviceAction.class, scene.getLocation().getLocationId());
        if (response.isSuccess())
            return (DeviceAction)response.getResult();
        else
            return null;
    }

    /**
     * The action is named in the path by its Gson JSON, encoded as a single segment under
     * scene/<id>/action/.
     */
    @Override
    public final void removeSceneAction(Scene scene, DeviceAction deviceaction)
    {
        server.delete((new StringBuilder()).append("scene/").append(PathEncoder.encode(scene.getID())).append("/action/").append(PathEncoder.encode((new Gson()).toJson(deviceaction))).toString(), Boolean.class, scene.getLocation().getLocationId());
    }

    /**
     * Running is a PUT of true to scene/<id>; stopScene sends false to the same path.
     */
    @Override
    public final void runScene(Scene scene)
    {
        server.put((new StringBuilder()).append("scene/").append(PathEncoder.encode(scene.getID())).toString(), Boolean.valueOf(true), Boolean.class, scene.getLocation().getLocationId());
    }

    /**
     * s is used directly as the location id. Returns null, not an empty list, when the request
     * fails.
     */
    @Override
    public final List<String> listActiveSceneIds(String s)
    {
        Response response = server.get("scene", IdsList.class, s);
        if (response.isSuccess())
            return ((IdsList)response.getResult()).getIds();
        else
            return null;
    }

    @Override
    public final void stopScene(Scene scene)
    {
        server.put((new StringBuilder()).append("scene/").append(PathEncoder.encode(scene.getID())).toString(), Boolean.valueOf(false), Boolean.class, scene.getLocation().getLocationId());
    }

    private ACSServer server;
    private SceneTemplateStore sceneTemplates;
}
