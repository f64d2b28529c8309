/*
 * Performs and stores an action described by an ActionRequest, handing the stored action's id to
 * the callback. Unless request.offline, request.action is invoked at once on its device, on the
 * scene action's device, or on each matching device of a template's category. Then, in every case,
 * the request's stored, linked or template form is saved and its id returned, null when source
 * matches none of the three.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

public final class SendActionTask extends ServerTask {
    private ActionRequest request;
    
    @Override
    protected final Object runInBackground() {
        if (!request.offline) {
            if (request.source == ActionSource.DEVICE) {
                // Invocation uses request.action, while saving below builds a new action from
                // storedAction or linkedAction with the request's parameters.
                session.getDeviceRepository().invokeAction(connection.getLabel(), request.device.getDeviceId(),
                        request.action.getAction().getType(), request.action.getActionParams());
            }
            if (request.source == ActionSource.SCENE) {
                DeviceAction a = (DeviceAction) request.action;
                session.getDeviceRepository().invokeAction(connection.getLabel(), a.getDevice().getDeviceId(),
                        a.getAction().getType(), a.getActionParams());
            }
            if (request.source == ActionSource.SCENE_TEMPLATE) {
                // A template action is performed on every device of its category that offers its type.
                CategoryAction a = (CategoryAction) request.action;
                for (Device d : session.getLocationRepository().getLocation(connection.getLabel()).getAllDevices()) {
                    if (a.getCategory().equals(d.getCategory()) && d.getAvailableActions().contains(a.getAction().getType())) {
                        session.getDeviceRepository().invokeAction(connection.getLabel(), d.getDeviceId(),
                                a.getAction().getType(), a.getActionParams());
                    }
                }
            }
        }
        String id = null;
        if (request.source == ActionSource.DEVICE) {
            // A linked request is saved on targetDevice with linkedParams' device_id set to
            // request.device, so if its trigger is ON_STATE, LoadActionsTask lists it as a linked
            // action of request.device.
            if (request.linked) {
                // This writes into the request's own linkedParams map.
                request.linkedParams.put("device_id", request.device.getDeviceId());
                ActionWithParams params = new ActionWithParams(request.linkedAction, request.actionParams, request.linkedParams);
                // Saves go through a Location built from the connection label by
                // Location.getFakeLocation, not the loaded location.
                id = session.getDeviceRepository().saveAction(Location.getFakeLocation(connection.getLabel()), request.targetDevice, params).getId();
            } else {
                ActionWithParams params = new ActionWithParams(request.storedAction, request.actionParams, request.triggerParams);
                id = session.getDeviceRepository().saveAction(Location.getFakeLocation(connection.getLabel()), request.device, params).getId();
            }
        }
        if (request.source == ActionSource.SCENE) {
            if (request.linked) {
                request.linkedParams.put("device_id", request.device.getDeviceId());
                DeviceAction a = new DeviceAction(request.linkedAction, request.actionParams, request.linkedParams, request.targetDevice);
                // The Scene is built from request.sceneId with an empty name; only its id and
                // location are supplied.
                id = session.getSceneRepository().saveSceneAction(new Scene(Location.getFakeLocation(connection.getLabel()), request.sceneId, ""), a).getId();
            } else {
                DeviceAction a = new DeviceAction(request.storedAction, request.actionParams, request.triggerParams, request.device);
                id = session.getSceneRepository().saveSceneAction(new Scene(Location.getFakeLocation(connection.getLabel()), request.sceneId, ""), a).getId();
            }
            
        }
        if (request.source == ActionSource.SCENE_TEMPLATE) {
            // Category and template are rebuilt from request.categoryId and
            // request.sceneTemplateId; the template gets a null second argument.
            CategoryAction a = new CategoryAction(request.storedAction, request.actionParams, request.triggerParams, new DeviceCategory(request.categoryId));
            id = session.getSceneTemplateRepository().saveTemplateAction(connection.getLabel(), new SceneTemplate(request.sceneTemplateId, null), a).getId();
        }
        
        return id;
    }
    
    public SendActionTask(FutureCallback<String> callback, Connector connector,
            Account account, Context context, ActionRequest request) {
        super(callback, connector, account, context);
        this.request = request;
    }
}
