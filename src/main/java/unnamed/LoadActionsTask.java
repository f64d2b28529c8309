/*
 * Builds the ActionsData2 snapshot that ActionsListFragment.refresh2 receives: every device of the
 * connection's location with its own actions, plus each ON_STATE action filed again under the
 * device its trigger names.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LinkedActionWithParams;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.TriggerType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class LoadActionsTask extends ServerTask {
    @Override
    protected final Object runInBackground() {
        Location location = session.getLocationRepository().getLocation(connection.getLabel());
        
        Map<String, List<ActionWithParams>> actionsByDevice = new HashMap<>();
        Map<String, List<LinkedActionWithParams>> linkedActionsByDevice = new HashMap<>();
        
        // All lists exist before any action is read, so an action can be filed under a device
        // later in the order.
        for (Device d : location.getAllDevices()) {
            actionsByDevice.put(d.getDeviceId(), new LinkedList<ActionWithParams>());
            linkedActionsByDevice.put(d.getDeviceId(), new LinkedList<LinkedActionWithParams>());
        }
        for (Device d : location.getAllDevices()) {
            
            List<ActionWithParams> actions = session.getDeviceRepository().listActions(connection.getLabel(), d.getID());
            actionsByDevice.get(d.getDeviceId()).addAll(actions);
            
            for (ActionWithParams item : actions) {
                if (item.getAction().getTrigger().equals(TriggerType.ON_STATE)) {
                    String dev = item.getTriggerParams().get("device_id");
                    // An ON_STATE action of device A whose device_id is B stays under A and is
                    // wrapped as a linked action of B with A as main device; a missing or unknown
                    // device_id files it only under A.
                    if (dev != null && linkedActionsByDevice.containsKey(dev)) {
                        linkedActionsByDevice.get(dev).add(new LinkedActionWithParams(d.getDeviceId(), item));
                    }
                }
            }
        }
        
        // The device list is copied, so the adapter's list is separate from the location's.
        return new ActionsData2(new LinkedList<Device>(location.getAllDevices()), actionsByDevice, linkedActionsByDevice);
    }
    
    public LoadActionsTask(FutureCallback callback, Connector connector, Account account,
            Context context) {
        super(callback, connector, account, context);
    }
}
