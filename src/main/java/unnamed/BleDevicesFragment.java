/*
 * Shows BLE devices and device groups in an expandable list, and lets the user switch them on,
 * refresh them, open their detail screens and move them between groups. Data comes from
 * LoadAllDataTask as one snapshot, which loadDevices installs into the adapter and keeps in
 * groupsData for the group actions. Row actions come back from the adapter through
 * deviceActionListener, and menu options arrive through onMenuOption. The mode field switches
 * between normal and edit (selection) mode, and mode decides which menu, title and subtitle
 * updateTitle shows. Two receivers, active only between onResume and onPause, show scan progress
 * and reload the list on update broadcasts.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.control.UIControlsMatcher;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BleDevicesFragment extends TaskFragment {
    /**
     * Vertical scroll offset of the list, read just before a reload and applied again once the new
     * data is in the adapter.
     */
    int scrollPosition;
    ExpandableListView listView;
    /**
     * Last snapshot that loaded successfully; stays null until the first load finishes, so the
     * group actions that check it do nothing before then.
     */
    GroupsSnapshot groupsData;
    View emptyView;
    /**
     * Holds a ViewMode constant; EDIT is the selection mode, with the group-operations menu and a
     * subtitle that counts the selection.
     */
    int mode = ViewMode.NORMAL;

    DeviceExpandableAdapter adapter;
    View progressView;

    /**
     * Menu option passed in through the "pressMenu" parameter; it is held until refresh2 runs it
     * once and clears it.
     */
    private MenuOption pendingAction;
    /**
     * A BLE state of 1 shows the progress view. Any other value hides it and clears every pending
     * refresh marker, so rows still waiting on a refresh stop showing it.
     */
    private BroadcastReceiver bleStateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Broadcasts without the state extra are ignored entirely, so the -1 default below is
            // never what decides the branch.
            if (intent.hasExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_STATE")) {
                if (1 == intent.getIntExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_STATE", -1)) {
                    progressView.setVisibility(View.VISIBLE);
                } else {
                    progressView.setVisibility(View.GONE);
                    pendingDeviceIds.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Any broadcast that matches the update action reloads the whole snapshot; the intent's
     * contents are not read.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            loadDevices();
        }
    };
    /**
     * Written from task callbacks and read by the adapter through isRefreshing while rows are drawn.
     */
    Set<String> pendingDeviceIds = new CopyOnWriteArraySet<>();
    /**
     * Handed to the adapter in onCreateView; the adapter calls it for row actions and to ask
     * whether a device is mid-refresh.
     */
    private DeviceListListener deviceActionListener = new DeviceListListener() {
        @Override
        public final boolean isRefreshing(String deviceId) {
            return pendingDeviceIds.contains(deviceId);
        }

        @Override
        public final void setDeviceOn(boolean on, String deviceId) {
            // This call differs from the one in setGroupOn only in the first argument, true here
            // and false there; the rest of the arguments are the same.
            runTask(DeviceActionTask.newPowerCommand(true, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), deviceId, on));
        }

        @Override
        public final void refreshDevice(String deviceId) {
            // The id is marked before the task starts, so the row can show it as refreshing
            // straight away. Both callbacks remove it, so the mark goes on success and on failure
            // alike, and a BLE state change also clears it.
            pendingDeviceIds.add(deviceId);
            runTask(new RefreshDeviceTask2(new FutureCallback<Boolean>() {
                @Override
                public final void onSuccess(Boolean result) {
                    pendingDeviceIds.remove(deviceId);
                }

                @Override
                public final void onFailure(Throwable t) {
                    pendingDeviceIds.remove(deviceId);
                }
            }, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), deviceId));
        }

        @Override
        public final void openDeviceDetail(String deviceId) {
            // The device id is stored under the fragment's class-name key, and each flag is stored
            // with its own name as its value. The group variant below leaves out SIMPLE_GRAPH and
            // opens DeviceSettingsFragment instead.
            Map<String, String> params = new HashMap<>();
            params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment", deviceId);
            params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.ON_CONTINUES_STATE",
                    "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.ON_CONTINUES_STATE");
            params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.OFF_SYS_NOTIFICATIONS",
                    "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.OFF_SYS_NOTIFICATIONS");
            params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.OFF_FAVORITES",
                    "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.OFF_FAVORITES");
            params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.SIMPLE_GRAPH",
                    "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.SIMPLE_GRAPH");
            params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.SHOW_ORGAN",
                    "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.SHOW_ORGAN");
            FragmentRequest request = new FragmentRequest(DeviceInfoFragment.class, params);
            getHostCallbacks().showOverlay(request, false);
        }

        @Override
        public final void onSelectionChanged() {
            updateTitle();
        }

        @Override
        public final void setGroupOn(boolean on, String deviceId) {
            // Updates the cached "ON" value before the command runs, and only if the group already
            // has an attribute map. The adapter holds the same map object, so the next redraw
            // shows the new value.
            if (groupsData != null && groupsData.groupAttributes.containsKey(deviceId))
                groupsData.groupAttributes.get(deviceId).put("ON", on ? "true" : "false");
            runTask(DeviceActionTask.newPowerCommand(false, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), deviceId, on));
        }

        @Override
        public final void refreshGroup(String groupId) {
            // Refreshes each member that has an attribute map without an "offline" key. Example:
            // for members A (online), B (offline) and C (no attributes), only A is refreshed.
            if (groupsData != null && groupsData.groupDevices.get(groupId) != null) {
                for (Device device : groupsData.groupDevices.get(groupId)) {
                    if (groupsData.deviceAttributes.containsKey(device.getID()) && !groupsData.deviceAttributes.get(device.getID()).containsKey("offline"))
                        refreshDevice(device.getID());
                }
            }
        }

        @Override
        public final void openGroupDetail(String deviceId) {
            Map<String, String> params = new HashMap<>();
            params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment", deviceId);
            params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.ON_CONTINUES_STATE",
                    "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.ON_CONTINUES_STATE");
            params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.OFF_SYS_NOTIFICATIONS",
                    "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.OFF_SYS_NOTIFICATIONS");
            params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.OFF_FAVORITES",
                    "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.OFF_FAVORITES");
            params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.SHOW_ORGAN",
                    "com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment.SHOW_ORGAN");
            FragmentRequest request = new FragmentRequest(DeviceSettingsFragment.class, params);
            getHostCallbacks().showOverlay(request, false);
        }

        @Override
        public final void onExpandChanged() {
            // Applies the collapse state saved in settings again. A group that is missing from the
            // map, or mapped to false, is expanded.
            Map<String, Boolean> groupStateMap = SettingsManager.getInstance().getCollapsed();
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                Device group = (Device) adapter.getGroup(i);
                if (groupStateMap.containsKey(group.getDeviceId()) && groupStateMap.get(group.getDeviceId()))
                    listView.collapseGroup(i);
                else
                    listView.expandGroup(i);
            }
        }

        @Override
        public final void editGroup(String groupId) {
            if (groupsData != null) {
                DeviceGroup target = null;
                // A full scan with no break, so if two groups share the id the later one is the
                // target.
                for (DeviceGroup d : groupsData.groups) if (d.getID().equals(groupId)) target = d;
                if (target != null) {
                    // A confirmed deletion runs DeleteGroupTask and reloads when it succeeds; a
                    // cancel or a failed delete changes nothing here.
                    showDialog(new DeleteGroupDialog(target.getDeviceName(), target.getCategory().getName(), new FutureCallback<Void>() {
                        @Override
                        public final void onSuccess(Void result) {
                            runTask(new DeleteGroupTask(new FutureCallback<Void>() {
                                @Override
                                public final void onSuccess(Void result) {
                                    loadDevices();
                                }

                                @Override
                                public final void onFailure(Throwable t) {
                                }
                            }, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), groupId));
                        }

                        @Override
                        public final void onFailure(Throwable t) {
                        }
                    }));
                }
            }
        }
    };

    @Override
    public final void onParamsReady(Map<String, String> params) {
        // The key is removed from the caller's map, so the same request is not taken up a second
        // time. An unknown name makes valueOf throw IllegalArgumentException.
        if (params != null) {
            if (params.containsKey("pressMenu")) {
                pendingAction = MenuOption.valueOf(params.get("pressMenu"));
                params.remove("pressMenu");
            }
        }
    }

    @Override
    public final void refresh2() {
        // The load is started before the pending action runs, and the action is then cleared so it
        // runs only once.
        loadDevices();
        if (pendingAction != null) {
            onMenuOption(pendingAction);
            pendingAction = null;
        }
    }

    /**
     * Needs onCreateView to have run, because it reads listView at once and the callback uses
     * adapter and emptyView.
     */
    final void loadDevices() {
        scrollPosition = listView.getScrollY();
        runTask(new LoadAllDataTask(new FutureCallback<GroupsSnapshot>() {
            @Override
            public final void onSuccess(GroupsSnapshot result) {
                DeviceExpandableAdapter deviceExpandableAdapter = adapter;
                // The adapter is given the snapshot's collections by reference, so changes made to
                // groupsData later, as in setGroupOn, show up in the rows as well.
                deviceExpandableAdapter.groups = result.groups;
                deviceExpandableAdapter.devicesByGroupId = result.groupDevices;
                deviceExpandableAdapter.ungroupedDevices = result.devices;
                deviceExpandableAdapter.groupStates = result.groupAttributes;
                deviceExpandableAdapter.deviceStates = result.deviceAttributes;
                adapter.notifyDataSetChanged();
                // Because the empty view is attached here and not in onCreateView, the placeholder
                // stays hidden until a load has succeeded.
                listView.setEmptyView(emptyView);
                groupsData = result;

                Map<String, Boolean> groupStateMap = SettingsManager.getInstance().getCollapsed();
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    Device group = (Device) adapter.getGroup(i);
                    if (groupStateMap.containsKey(group.getDeviceId()) && groupStateMap.get(group.getDeviceId()))
                        listView.collapseGroup(i);
                    else
                        listView.expandGroup(i);
                }

                // scrollListBy is used on KitKat and later, and scrollTo on older versions, both
                // with the offset saved before the load.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    listView.scrollListBy(scrollPosition);
                else
                    listView.scrollTo(0, scrollPosition);

                loaded = true;
            }

            @Override
            public final void onFailure(Throwable t) {
                // Only logged; the adapter and groupsData keep the previous snapshot.
                AppLogger.error("DEVICES", "cant load devices because of" + t.getMessage());
            }
        }, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity()));
    }

    @Override
    public final void onMenuOption(MenuOption pressMenu) {
        switch (pressMenu) {
            case BTN_SELECT_ALL: {
                // Starts from an empty selection, then adds each device that has an attribute map
                // without an "offline" key: first the ungrouped devices, then the members of each
                // group that has a member list.
                adapter.selectedIds.clear();
                for (Device device : adapter.ungroupedDevices)
                    if (adapter.deviceStates.get(device.getID()) != null && !adapter.deviceStates.get(device.getID()).containsKey("offline"))
                        adapter.selectedIds.add(device.getID());
                for (DeviceGroup group : adapter.groups) {
                    if (adapter.devicesByGroupId.get(group.getID()) != null) {
                        for (Device device : adapter.devicesByGroupId.get(group.getID()))
                            if (adapter.deviceStates.get(device.getID()) != null && !adapter.deviceStates.get(device.getID()).containsKey("offline"))
                                adapter.selectedIds.add(device.getID());
                    }
                }
                adapter.notifyDataSetChanged();
                // The listener calls updateTitle, so the subtitle count follows the new selection.
                adapter.listener.onSelectionChanged();
            }
            break;

            case BTN_REFRESH:
                refreshDevices();
                break;

            case BTN_EDIT:
                // The mode is set before updateTitle so that the edit menu and the selection count
                // are shown.
                mode = ViewMode.EDIT;
                updateTitle();
                adapter.setEditMode(true);
                break;

            case BTN_ADD_TO_GROUP: {
                if (groupsData != null) {
                    final List<Device> selected = adapter.getSelectedDevices();
                    // With nothing selected, the user sees a toast and no dialog.
                    if (selected.size() > 0) {
                        // If the selected devices' controls do not match one another,
                        // CategoryFilterDialog is shown in place of the group choice.
                        if (UIControlsMatcher.areControlsMatched(selected)) {
                            List<DeviceGroup> suitable = new LinkedList<>();
                            for (DeviceGroup group : groupsData.groups) {
                                // A group with members is offered only if its controls match the
                                // selection with the group added. Example: selecting A and B
                                // checks the list A, B, G for group G. A group with no member
                                // list, or an empty one, is always offered.
                                if (groupsData.groupDevices.containsKey(group.getID()) && groupsData.groupDevices.get(group.getID()).size() != 0) {
                                    List<Device> newSet = new LinkedList<>(selected);
                                    newSet.add(group);
                                    if (UIControlsMatcher.areControlsMatched(newSet))
                                        suitable.add(group);
                                } else {
                                    suitable.add(group);
                                }
                            }
                            // When no group fits, the flow goes straight to naming a new group.
                            if (suitable.size() == 0)
                                createGroup(selected);
                            else {
                                showDialog(new MoveToGroupDialog(suitable, new FutureCallback<DeviceGroup>() {
                                    @Override
                                    public final void onSuccess(final DeviceGroup result) {
                                        // A null choice from the dialog means a new group is
                                        // wanted.
                                        if (result == null) {
                                            createGroup(selected);
                                        } else {
                                            // Selection mode is left before the save starts; the
                                            // saved list is the one captured as selected above.
                                            exitSelectionMode();
                                            runTask(new SaveGroupTask(new FutureCallback<Void>() {
                                                @Override
                                                public final void onSuccess(Void result) {
                                                    loadDevices();
                                                }

                                                @Override
                                                public final void onFailure(Throwable t) {
                                                }
                                            }, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), result.getID(), selected));
                                        }
                                    }

                                    @Override
                                    public final void onFailure(Throwable t) {
                                    }
                                }));
                            }
                        } else
                            showDialog(new CategoryFilterDialog(selected));
                    } else {
                        Toast.makeText(getActivity(), R.string.ble_choose_devices, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;

            case BTN_REMOVE_FROM_GROUP:
                removeFromGroup();
                break;
        }
    }

    /**
     * Finds every group that holds at least one selected device and passes the devices and those
     * groups to RemoveDevicesTask, then reloads on success. Example: with A selected, and groups
     * G1 holding A and C and G2 holding D, only G1 is passed.
     */
    private void removeFromGroup() {
        if (groupsData != null) {
            final List<Device> selected = adapter.getSelectedDevices();
            if (selected.size() != 0) {
                List<DeviceGroup> groups = new LinkedList<>();
                for (DeviceGroup group : groupsData.groups) {
                    List<Device> list = groupsData.groupDevices.get(group.getID());
                    if (list != null) {
                        boolean found = false;
                        for (Device device : selected)
                            if (list.contains(device))
                                found = true;
                        if (found) {
                            groups.add(group);
                        }
                    }
                }
                runTask(new RemoveDevicesTask(new FutureCallback<Void>() {
                    @Override
                    public final void onSuccess(Void result) {
                        loadDevices();
                    }

                    @Override
                    public final void onFailure(Throwable t) {
                    }
                }, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), selected, groups));
            }
        }
    }

    /**
     * Asks for a group name first. Once a name is given, it leaves selection mode and runs
     * CreateGroupTask with that name and the devices; it reloads on success and logs a failure.
     */
    private void createGroup(final List<Device> devices) {
        showDialog(new NewGroupDialog(devices, new FutureCallback<String>() {
            @Override
            public final void onSuccess(final String result) {
                exitSelectionMode();
                runTask(new CreateGroupTask(new FutureCallback<Boolean>() {
                    @Override
                    public final void onSuccess(Boolean result) {
                        loadDevices();
                    }

                    @Override
                    public final void onFailure(Throwable t) {
                        AppLogger.error("GROUP", "cant create group because of" + t.getMessage());
                    }
                }, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), result, devices));
            }

            @Override
            public final void onFailure(Throwable t) {
            }
        }));
    }

    final void exitSelectionMode() {
        // The mode is reset before the listener and updateTitle run, so both see NORMAL and bring
        // back the refresh/edit menu.
        mode = ViewMode.NORMAL;
        adapter.selectedIds.clear();
        adapter.listener.onSelectionChanged();
        updateTitle();
        adapter.setEditMode(false);
    }

    /**
     * In NORMAL mode it sets the refresh/edit menu and the title. In EDIT mode it sets the
     * group-operations menu and a count subtitle. Example: 3 selected gives "3 " plus the
     * n-devices string, while 0 or 1 selected uses the one-device string.
     */
    final void updateTitle() {
        if (mode == ViewMode.NORMAL) {
            getHostCallbacks().setMenuOptionsAt(MenuOption.menuRefreshEdit, R.string.local_server_devices_fragment_title);
        }
        if (mode == ViewMode.EDIT) {
            getHostCallbacks().setMenuOptions(MenuOption.backGroupOps);
            int size = adapter.selectedIds.size();
            String string = getHostCallbacks().getActivity().getString(R.string.local_server_title_select_devices);

            string = (size > 1) ? (size + " " + getHostCallbacks().getActivity().getString(R.string.local_server_title_n_devices)) :
                    (size + " " + getHostCallbacks().getActivity().getString(R.string.local_server_title_1_devices));
            getHostCallbacks().setSubtitle(string);
        }
    }

    @Override
    public final boolean keepOnConfigChange() {
        // In edit mode it first leaves selection mode and returns true; otherwise the superclass
        // decides.
        if (mode == ViewMode.EDIT) {
            exitSelectionMode();
            return true;
        }
        return super.keepOnConfigChange();
    }

    @Override
    public final boolean isCancellable() {
        // In edit mode, cancelling leaves selection mode and returns true, without asking the
        // superclass.
        if (mode == ViewMode.EDIT) {
            exitSelectionMode();
            return true;
        } else {
            return super.isCancellable();
        }
    }

    @Override
    public final void init(Connector session, HostCallbacks host) {
        super.init(session, host);
        // The normal-mode menu and title are set as soon as the host is attached, before any view
        // exists.
        host.setMenuOptionsAt(MenuOption.menuRefreshEdit, R.string.local_server_devices_fragment_title);
    }

    @Override
    public final Screen getScreen() {
        return Screen.DEVICES;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The receivers are registered here and unregistered in onPause, so they fire only while
        // the fragment is resumed. Keeping the two calls paired matters, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        getHostCallbacks().getActivity().registerReceiver(bleStateReceiver,
                new IntentFilter("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.ACTION_BLE_STATE"));
        getHostCallbacks().getActivity().registerReceiver(updateReceiver,
                new IntentFilter("com.cytavex.android.smarthome.data.updater.ACTION_UPDATE_DEVICES"));
    }

    @Override
    public final void onPause() {
        super.onPause();
        getHostCallbacks().getActivity().unregisterReceiver(bleStateReceiver);
        getHostCallbacks().getActivity().unregisterReceiver(updateReceiver);
    }

    final void refreshDevices() {
        // Starts a BLE rescan; the list changes only when a later load or update broadcast comes
        // in.
        runTask(new RescanBleTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity()));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newble_devices, null);
        emptyView = view.findViewById(R.id.no_devices_lyt);
        listView = (ExpandableListView) view.findViewById(R.id.list);
        // The adapter is created with the shared listener; loadDevices and the menu handlers rely
        // on this field.
        adapter = new DeviceExpandableAdapter(getHostCallbacks().getActivity(), deviceActionListener);
        listView.setAdapter(adapter);
        // The buy button opens the URL from resources, and the scan button starts the same rescan
        // as the refresh menu option.
        emptyView.findViewById(R.id.buy_devices_lyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.buy_url)));
                startActivity(i);
            }
        });
        emptyView.findViewById(R.id.scan_btn_lyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                refreshDevices();
            }
        });
        progressView = view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public final synchronized void runTask(ServerTask task) {
        super.runTask(task);
        getHostCallbacks().hideMenuOption(MenuOption.BTN_REFRESH);
    }
}
