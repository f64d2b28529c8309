/*
 * Callbacks the device list uses to toggle, open, edit and refresh items, plus a refresh-status
 * query and selection and expand notifications.
 */
package unnamed;

public interface DeviceListListener {
	void setDeviceOn(boolean on, String deviceId);

	void setGroupOn(boolean on, String groupId);

	void openGroupDetail(String groupId);

	void openDeviceDetail(String deviceId);

	void editGroup(String groupId);

	void refreshGroup(String groupId);

	void refreshDevice(String deviceId);

	boolean isRefreshing(String deviceId);

	void onSelectionChanged();

	void onExpandChanged();
}
