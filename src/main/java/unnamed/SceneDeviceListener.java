/*
 * Receives SceneDeviceListAdapter row events: adding an action, clicking one with its disabled
 * flag, and removals.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceAction;

import java.util.List;

public interface SceneDeviceListener {
    void onAddAction(Device device);

    void onActionClick(DeviceAction da, boolean disabled);

    void onActionsRemove(List<DeviceAction> actions);
}
