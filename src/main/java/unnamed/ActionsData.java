/*
 * Carries a loader's results to its callback: the location's devices, the device's own actions and
 * its linked actions. The fields keep the very collections passed in, so the callback's in-place
 * sort acts on the loader's list.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LinkedActionWithParams;

import java.util.List;
import java.util.Set;

public final class ActionsData {
    public final Set<Device> devices;
    public final List<ActionWithParams> actions;
    public final List<LinkedActionWithParams> linkedActions;

    public ActionsData(Set<Device> deviceSet, List<ActionWithParams> withParams, List<LinkedActionWithParams> linked2ActionWithParams){
        devices = deviceSet;
        this.actions = withParams;
        this.linkedActions = linked2ActionWithParams;
    }
}
