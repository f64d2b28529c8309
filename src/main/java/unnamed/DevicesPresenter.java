/*
 * The contract DeviceListAdapter and the pager adapters use to read per-device UI state from their
 * host and send user actions back to it.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;

public interface DevicesPresenter {
    void selectDevice(String deviceId);

    void updateDeviceInfo(String deviceId, Map<String, String> info);

    void setDeviceChecked(String deviceId, boolean isChecked);

    void setDevices(Collection<Device> devices);

    /**
     * DeviceListAdapter sends every row action through this method.
     */
    void runTask(ServerTask task);

    void setFavorite(String deviceId, boolean value);

    boolean isFavorite(String deviceId);

    boolean isRefreshing(String deviceId);

    boolean isSelected(String deviceId);

    void toggleSelection(String deviceId);

    Map<String, String> getDeviceStatus(String deviceId);

    boolean isNew(String deviceId);

    /**
     * Compared against ServerMode constants such as NORMAL, REMOVE and SELECT.
     */
    int getMode();

    Connector getSession();

    void refresh();

    Comparator<Device> getSortOrder();

    Account getAccount();
}
