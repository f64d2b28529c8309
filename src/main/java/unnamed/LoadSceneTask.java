/*
 * Reads, in the background, the location, the scene template that EntityFinder.findTemplateById
 * picks for sceneId, and that template's actions, all under the connection's label, and packs them
 * into a SceneBundle.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.util.List;

public final class LoadSceneTask extends ServerTask {

    private String sceneId;

    public LoadSceneTask(FutureCallback<SceneBundle> callback, Connector connection,
                         Account session, Context context, String sceneId) {

        super(callback, connection, session, context);
        this.sceneId = sceneId;
    }

    @Override
    protected final Object runInBackground() {
        Location location = session.getLocationRepository().getLocation(connection.getLabel());
        SceneTemplate template = EntityFinder.findTemplateById(session.getSceneTemplateRepository().listTemplates(connection.getLabel()), sceneId);
        List<CategoryAction> actions = session.getSceneTemplateRepository().listTemplateActions(connection.getLabel(), sceneId);

        // If any of the three lookups gives null, the result is null rather than a partial bundle;
        // the bundle gets every device of the location.
        if (location != null && template != null && actions != null) {
            return new SceneBundle(template, location.getAllDevices(), actions);
        }
        return null;
    }
}
