/*
 * Shows every device's actions as an expandable list, one group per device, and turns row events
 * into server work. refresh2 runs LoadActionsTask, shows the progress view until the callback, and
 * on success swaps all four data fields of the adapter before notifyDataSetChanged. The listener
 * given to the adapter submits removals through ActionSubmitter, opens ActionViewFragment as an
 * overlay for a selected row, and flips group expansion. onCreateView has to run before refresh2
 * or any listener callback, since they read listView, progressView and adapter, which it assigns.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;

import java.util.HashMap;
import java.util.Map;

public class ActionsListFragment extends TaskFragment {
    ExpandableListView listView;
    DeviceActionsAdapter adapter;
    View progressView;
    
    private ActionsListener listener = new ActionsListener() {
        @Override
        public final void onActionRemove(String deviceId, final ActionWithParams action) {
            // The scroll position is taken before removal and restored on success.
            final int position = listView.getFirstVisiblePosition();
            View first = listView.getChildAt(0);
            // With no visible child the offset is 0, so success puts the saved position at the top
            // edge of the list.
            final int top = first == null ? 0 : first.getTop();
            showProgress();
            FutureCallback<Void> callback = new FutureCallback<Void>() {
                public void onSuccess(Void result) {
                    progressView.setVisibility(View.GONE);
                    listView.setSelectionFromTop(position, top);
                }
                public void onFailure(Throwable t) {
                    progressView.setVisibility(View.GONE);
                    // A failed removal reloads the whole list through refresh2, rebuilding the
                    // lists the adapter trimmed locally.
                    refresh2();
                }
            };
            // No reload follows a success; the adapter removes the row from its own lists right
            // after calling this.
            ActionSubmitter task = new ActionSubmitter(callback, getSession(), getHostCallbacks().getSession(),
                    getHostCallbacks().getActivity(), deviceId, action.getId(), ActionSource.DEVICE);
            runTask(task);
        }
        
        @Override
        public final void onActionSelected(String deviceId, ActionWithParams action, boolean linked) {
            // The overlay always gets device_id and action_id; linked rows also get linkedId, set
            // to the same owning device id.
            Map<String, String> params = new HashMap<>();
            params.put("device_id", deviceId);
            if (linked) params.put("linkedId", deviceId);
            params.put("action_id", action.getId());
            FragmentRequest request = new FragmentRequest(ActionViewFragment.class, params);
            getHostCallbacks().showOverlay(request, false);
        }
        
        @Override
        public final void onToggleGroup(int position) {
            if (adapter.isExpanded(position)) {
                listView.collapseGroup(position);
            } else {
                listView.expandGroup(position);
            }
            // adapter.isExpanded reads expandedDeviceIds, which the view calls above do not touch,
            // so this test still sees the state before the toggle and flips the set to match: an
            // expanded group's id is removed, a collapsed one's is added.
            if (adapter.isExpanded(position)) {
                adapter.expandedDeviceIds.remove(adapter.devices.get(position).getDeviceId());
            } else {
                adapter.expandedDeviceIds.add(adapter.devices.get(position).getDeviceId());
            }
        }
    };
    
    @Override
    public final void onParamsReady(Map<String, String> params) {
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.local_fragment_all_actions_list, null);
        progressView = v.findViewById(R.id.progress);
        listView = (ExpandableListView)v.findViewById(R.id.list);
        adapter = new DeviceActionsAdapter(getHostCallbacks().getActivity(), listener);
        listView.setAdapter(adapter);
        return v;
    }
    
    final void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void refresh2() {
        showProgress();
        FutureCallback<Object> callback = new FutureCallback<Object>() {
            public void onSuccess(Object result) {
                ActionsData2 actions = (ActionsData2)result;
                progressView.setVisibility(View.GONE);
                
                adapter.devices = actions.devices;
                adapter.deviceNames = actions.deviceNames;
                adapter.actionsByDevice = actions.actionsByDevice;
                adapter.linkedActionsByDevice = actions.linkedActionsByDevice;
                adapter.notifyDataSetChanged();
                // loaded is set only after a successful load; a failure just hides the progress
                // view and leaves the previous adapter data in place.
                loaded = true;
            }
            public void onFailure(Throwable t) {
                progressView.setVisibility(View.GONE);
            }
        };
        LoadActionsTask task = new LoadActionsTask(callback, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity());
        runTask(task);
    }

    @Override
    public final void onMenuOption(MenuOption option) {
        switch (option) {
            case OPTION_EXPAND: {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    listView.expandGroup(i);
                }
                // Expansion is also recorded by device id so the group arrows, drawn from
                // expandedDeviceIds, match the list after notifyDataSetChanged.
                for (Device device : adapter.devices) {
                    adapter.expandedDeviceIds.add(device.getDeviceId());
                }
                break;
            }
            case OPTION_COLLAPSE: {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    listView.collapseGroup(i);
                }
                adapter.expandedDeviceIds.clear();
                break;
            }
            default: {
                // Other options return before notifyDataSetChanged, leaving the list untouched.
                return;
            }
        }
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public final void init(Connector session, HostCallbacks host) {
        super.init(session, host);
        // The host is given the collapse and expand option pair with the actions menu title;
        // onMenuOption acts on only those two.
        host.setMenuOptionsAt(MenuOption.menuOptionsCollapseExpand, R.string.local_server_menu_actions);
    }
    
    @Override
    public final Screen getScreen() {
        return Screen.ACTIONS;
    }
}
