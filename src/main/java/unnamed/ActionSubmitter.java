/*
 * Removes one action on the server in the background, choosing the repository by the source kind
 * given at construction. Every call is keyed on the connection's label. The device branch removes
 * from a device's action list, the scene branch from a scene built on a placeholder location, and
 * the template branch from a scene template. Each branch identifies the action only by its name,
 * wrapped in a minimal entity. The three checks are independent ifs, so a kind that matches none
 * of them removes nothing, and the task always yields null.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

public final class ActionSubmitter extends ServerTask {
    /**
     * Name or id of the owner the action is removed from; every branch passes it as the owner
     * argument.
     */
    private String sceneName;
    private String actionName;
    /**
     * Holds one of the ActionSource constants and selects the branch taken in runInBackground.
     */
    private int actionType;

    @Override
    protected final Object runInBackground() {
        if (actionType == ActionSource.DEVICE)
            session.getDeviceRepository().removeAction(connection.getLabel(),
                    sceneName,
                    new ActionWithParams(null, null, null, actionName)
            );
        if (actionType == ActionSource.SCENE)
            session.getSceneRepository().removeSceneAction(
                    new Scene(Location.getFakeLocation(connection.getLabel()), sceneName, ""),
                    DeviceAction.getFakeAction(actionName));
        if (actionType == ActionSource.SCENE_TEMPLATE)
            session.getSceneTemplateRepository().removeTemplateAction(connection.getLabel(),
                    new SceneTemplate(sceneName, null),
                    new CategoryAction(null, null, null, null, actionName)
            );
        // Null fits the FutureCallback<Void> that the constructor accepts.
        return null;
    }

    public ActionSubmitter(final FutureCallback<Void> callback,
                    final Connector connection,
                    final Account account,
                    final Context context,
                    final String sceneName,
                    final String actionName,
                    final int actionType) {
        super(callback, connection, account, context);
        this.sceneName = sceneName;
        this.actionName = actionName;
        this.actionType = actionType;
    }
}
