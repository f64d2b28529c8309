package unnamed;

import com.cytavex.android.smarthome.data.entity.ActionWithParams;

/**
 * Row callbacks from DeviceActionsAdapter. deviceId is always the owning device, also for linked rows.
 */
public interface ActionsListener {
    void onActionRemove(String deviceId, ActionWithParams action);
    void onActionSelected(String deviceId, ActionWithParams action, boolean linked);
    void onToggleGroup(int pos);
}
