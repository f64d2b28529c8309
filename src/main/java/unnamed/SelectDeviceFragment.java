/*
 * Lists the reachable devices of one category so the user can pick one, and links the pick to the
 * widget whose ID came in the activity's intent. Loading, rescanning and state lookups run as
 * ServerTasks through runTask, which also hides the refresh menu option. Receivers registered in
 * onResume and removed in onPause show or hide progress on BLE scan state and reload the list on
 * device updates. onParamsReady must set the category before loadDevices runs, and onCreateView
 * must have built the views before any callback touches them.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Widget;
import com.cytavex.android.smarthome.data.entity.WidgetType;

import java.util.List;
import java.util.Map;

public class SelectDeviceFragment extends TaskFragment {
    /**
     * Set from the category parameter. If it is null, the load returns no devices.
     */
    private String category;

    ListView list;
    DeviceListAdapter2 adapter;
    View progressView;
    View noDevicesView;

    /**
     * A tap first fetches the device's state so the widget can be drawn with current values. If
     * the fetch fails, the screen closes.
     */
    private OnDeviceClickListener deviceClickListener = new OnDeviceClickListener() {
        @Override
        public void onDeviceSelected(final Device device) {
            runTask(new LoadDeviceAttributesTask(new FutureCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> result) {
                    SelectDeviceFragment.this.onDeviceSelected(device, result);
                }

                @Override
                public void onFailure(Throwable subTask) {
                    getHostCallbacks().getActivity().onBackPressed();
                }
            }, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), device.getID()));
        }
    };

    @Override
    public final void init(Connector connection, final HostCallbacks host) {
        super.init(connection, host);
        // Shows only the refresh option, under the select-device title.
        host.setMenuOptionsAt(MenuOption.refreshOnly, R.string.widget_select_device);
    }

    @Override
    public final void onParamsReady(Map<String, String> argument) {
        this.category = argument.get("category");
    }

    @Override
    public final void refresh2() {
        // A host refresh reloads the list, while the refresh menu option starts a BLE rescan
        // instead.
        loadDevices();
    }

    @Override
    public final void onMenuOption(MenuOption option) {
        switch (option) {
            case BTN_REFRESH:
                startRescan();
                break;
        }
    }

    final void loadDevices() {
        showProgress();
        runTask(new LoadDevicesByCategoryTask(new FutureCallback<List<Device>>() {
            @Override
            public void onSuccess(List<Device> result) {
                SelectDeviceFragment.this.onComplete(result);
                // loaded is set only on success. A failure leaves the screen instead.
                loaded = true;
            }

            @Override
            public void onFailure(Throwable subTask) {
                getHostCallbacks().getActivity().onBackPressed();
            }
        }, getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity(), category));
    }

    private BroadcastReceiver bleStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_STATE")) {
                int state = intent.getIntExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_STATE", -1);
                // 1 means a BLE scan is running
                if (1 == state) {
                    showProgress();
                } else {
                    // Any other state, including the -1 default, hides progress and redraws the
                    // rows.
                    hideProgress();
                }
            }
        }
    };

    @Override
    public final void onResume() {
        super.onResume();
        // Both receivers are registered only while the fragment is resumed and are removed in
        // onPause, which keeps registrations balanced.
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

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each device update broadcast starts a full reload, with progress shown until it
            // finishes.
            loadDevices();
        }
    };

    final void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
        // Hiding progress also redraws the rows.
        adapter.notifyDataSetChanged();
    }

    private void onComplete(List<Device> devices) {
        hideProgress();
        // The empty view is attached only once a load has finished, so an empty list shows no
        // placeholder before then.
        list.setEmptyView(noDevicesView);
        // A null result keeps the previous list.
        if (devices != null) {
            adapter.devices = devices;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Completes the pick. A nonzero widget ID in the intent leads to the widget being drawn with
     * the device's name and state and the link being saved. In every case it then sets the result,
     * unbinds a BLE connector and closes the screen.
     */
    private void onDeviceSelected(Device device, Map<String, String> attributes) {
        Bundle extras = getHostCallbacks().getActivity().getIntent().getExtras();
        if (extras != null) {
            // 0 is the invalid widget ID. With 0, the drawing and the saved link are skipped.
            int widgetId = extras.getInt("appWidgetId", 0);
            if (widgetId != 0) {
                WidgetHelper.updateWidgetView(getHostCallbacks().getActivity(), device.getDeviceName(), attributes, widgetId, false);
                getHostCallbacks();
                String deviceId = device.getID();
                AppLogger.debug("WIDGET", "add link " + widgetId + " => " + deviceId);
                // The link is saved with type WeatherFull, whatever category was picked.
                DatabaseHolder.getInstance().getWidgetRepository().saveWidget(new Widget(WidgetType.WeatherFull, widgetId, deviceId));
            }
        }
        Bundle resultExtras = getHostCallbacks().getActivity().getIntent().getExtras();
        // The result carries the widget ID, or 0 when the intent has no extras.
        int widgetId = resultExtras != null ? resultExtras.getInt("appWidgetId", 0) : 0;
        getHostCallbacks().getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("appWidgetId", widgetId));
        // A BLE connector is unbound before the screen closes.
        if (getSession() instanceof BleBackend) {
            ((BleBackend) getSession()).unbind();
        }
        // The screen closes only after the result has been set.
        getHostCallbacks().getActivity().onBackPressed();
    }

    final void startRescan() {
        // The outcome is not reported here. Progress comes from the BLE state broadcast.
        runTask(new RescanBleTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity()));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.newble_plane_devices, null);
        noDevicesView = layout.findViewById(R.id.no_devices_lyt);
        list = (ListView) layout.findViewById(R.id.list);
        adapter = new DeviceListAdapter2(getHostCallbacks().getActivity(), deviceClickListener);
        list.setAdapter(adapter);

        noDevicesView.findViewById(R.id.buy_devices_lyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store URL comes from a string resource and opens in a view activity.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.buy_url)));
                startActivity(i);
            }
        });

        // A scan can also start from the empty-list layout, the same as the refresh menu option.
        noDevicesView.findViewById(R.id.scan_btn_lyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRescan();
            }
        });

        // Assigned last, so showProgress and hideProgress need onCreateView to have finished.
        progressView = layout.findViewById(R.id.progress);

        return layout;
    }

    @Override
    public final synchronized void runTask(ServerTask task) {
        super.runTask(task);
        getHostCallbacks().hideMenuOption(MenuOption.BTN_REFRESH);
    }
}
