package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;
import com.cytavex.android.smarthome.data.entity.Location;

/**
 * Applies and records one action request off the main thread. It returns the recorded action's id,
 * or null if the source is none of DEVICE, SCENE or SCENE_TEMPLATE.
 */
public final class SendActionTask extends ServerTask {
    private ActionRequest request;
    
    @Override
    protected final Object runInBackground() {
        // Offline requests skip the apply step but still reach the add step below.
        if (!request.offline) {
            if (request.source == ActionSource.DEVICE) {
                ServiceLocator.devices().applyAction(AppContext.getContext(), request.device.getDeviceId(), request.action);
            }
            // The casts here and for SCENE_TEMPLATE need request.action to be a DeviceAction or a
            // CategoryAction; any other type throws ClassCastException.
            if (request.source == ActionSource.SCENE) {
                ServiceLocator.deviceActions().applyAction(request.sceneId, (DeviceAction)request.action);
            }
            if (request.source == ActionSource.SCENE_TEMPLATE) {
                ServiceLocator.templates().applyAction(AppContext.getContext(), request.sceneTemplateId, (CategoryAction)request.action);
            }
        }
        // Stays null when no branch below matches the source.
        String id = null;
        if (request.source == ActionSource.DEVICE) {
            // A linked action is stored under targetDevice, named by linkedId. The originating
            // device id is written into the request's own linkedParams map as "device_id", so the
            // request changes too.
            if (request.linked) {
                request.linkedParams.put("device_id", request.device.getDeviceId());
                ActionWithParams params = new ActionWithParams(request.linkedId, request.trigger, request.linkedParams);
                id = ServiceLocator.devices().addAction(Location.getFakeLocation(AppContext.getContext()), request.targetDevice, params).getId();
            } else {
                ActionWithParams params = new ActionWithParams(request.name, request.trigger, request.params);
                id = ServiceLocator.devices().addAction(Location.getFakeLocation(AppContext.getContext()), request.device, params).getId();
            }
        }
        if (request.source == ActionSource.SCENE) {
            if (request.linked) {
                request.linkedParams.put("device_id", request.device.getDeviceId());
                DeviceAction a = new DeviceAction(request.linkedId, request.trigger, request.linkedParams, request.targetDevice);
                id = ServiceLocator.deviceActions().addAction(request.sceneId, a).getId();
            } else {
                DeviceAction a = new DeviceAction(request.name, request.trigger, request.params, request.device);
                id = ServiceLocator.deviceActions().addAction(request.sceneId, a).getId();
            }
            
        }
        if (request.source == ActionSource.SCENE_TEMPLATE) {
            // Template actions carry no linked variant; they target a category built from
            // categoryId.
            CategoryAction a = new CategoryAction(request.name, request.trigger, request.params, new DeviceCategory(request.categoryId));
            id = ServiceLocator.templates().addAction(AppContext.getContext(), request.sceneTemplateId, a).getId();
        }
        
        return id;
    }
    
    public SendActionTask(FutureCallback<String> callback, Connector connector,
            Account account, Context context, ActionRequest request) {
        super(callback, connector, account, context);
        this.request = request;
    }
}
